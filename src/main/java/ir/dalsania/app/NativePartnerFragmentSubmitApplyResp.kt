package ir.dalsania.app

import org.json.JSONObject

/**
 * requireContext throws IllegalStateException if the fragment is no longer attached.
 */
internal suspend fun NativePartnerFragment.submitApplyResp(applyBody: JSONObject): Any {
    return PartnerApi.postJson(
        "/express/partner/api/apply/submit",
        applyBody,
        requireContext(),
    )
}
