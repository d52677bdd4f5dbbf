package ir.dalsania.app

import android.content.Context

import org.json.JSONObject

/**
 * Returns postJson's result unchanged as Any; callers must check its type.
 */
internal suspend fun loadFavoritesResp(body: JSONObject, ctx: Context): Any {
    return PartnerApi.postJson("/express/partner/api/favorites/cards", body, ctx)
}
