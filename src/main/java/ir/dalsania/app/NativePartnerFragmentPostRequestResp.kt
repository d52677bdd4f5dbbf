package ir.dalsania.app

import android.content.Context

import org.json.JSONObject

/**
 * Sends path as given and returns postJson's result uncast, as Any.
 */
internal suspend fun postRequestResp(path: String, body: JSONObject, ctx: Context): Any {
    return PartnerApi.postJson(path, body, ctx)
}
