package ir.dalsania.app

import android.content.Context
import android.net.Uri

/**
 * Uploads the file at uri, with its kind, name and mime type.
 */
private suspend fun DashboardFragment.startUploadResponse(
    uri: Uri,
    kind: String,
    name: String,
    mime: String,
    ctx: Context,
) = PartnerApi.postUpload("/express/partner/ai/upload", uri, kind, name, mime, ctx)
