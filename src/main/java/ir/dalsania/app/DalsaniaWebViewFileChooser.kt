/*
 * Connects a WebView's chrome callbacks to Android file pickers, camera capture and runtime
 * permissions. createChromeClient hands file-chooser and page media-permission events to
 * showFileChooser and handlePermissionRequest. While a chooser or permission prompt is open, these
 * keep the waiting web callback or request in fields. Results come back through the companion
 * functions, which FileChooserCallback reaches, and go on to deliverResult,
 * onCameraPermissionResult or onMediaPermissionResult. One register overload has to run before
 * anything launches, because every launcher field starts null. The camera permission launcher
 * serves both file choosing and page media requests, and pendingPermissionRequest decides which of
 * the two a result belongs to.
 */
package ir.dalsania.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import java.io.File

/**
 * کمک‌کننده WebView برای انتخاب فایل، عکس‌برداری با دوربین و مجوزهای صدا و تصویر صفحه وب.
 */
class DalsaniaWebViewFileChooser {

    constructor(activity: ComponentActivity) : this({ activity })
    constructor(fragment: Fragment) : this({ fragment.activity })

    /**
     * The host is read through a lambda on each use, so a fragment's activity is looked up when
     * needed; it is null while the fragment is detached.
     */
    private constructor(hostActivity: () -> Activity?) {
        this.hostActivity = hostActivity
    }

    private val hostActivity: () -> Activity?

    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Set by createCameraIntent before the chooser opens. deliverResult falls back to it when the
     * result carries no URI, and it is cleared on every delivery or cancel.
     */
    private var cameraOutputUri: Uri? = null
    /**
     * Held only while the camera permission prompt is open; launchPendingChooser consumes it
     * exactly once.
     */
    private var pendingChooserIntent: Intent? = null
    /**
     * A page media request parked while a microphone or camera prompt runs; a non-null value
     * routes camera-permission results to the media path instead of the chooser.
     */
    private var pendingPermissionRequest: PermissionRequest? = null

    private var chooserLauncher: ActivityResultLauncher<Intent>? = null
    private var permissionLauncher: ActivityResultLauncher<Array<String>>? = null
    private var audioPermissionLauncher: ActivityResultLauncher<String>? = null

    fun createChromeClient(
        onProgressChanged: ((Int) -> Unit)? = null,
    ): WebChromeClient = object : WebChromeClient() {

        override fun onPermissionRequest(request: PermissionRequest?) {
            handlePermissionRequest(request)
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?,
        ): Boolean = showFileChooser(filePathCallback, fileChooserParams)

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Only non-negative progress values reach the optional listener.
            if (newProgress >= 0) onProgressChanged?.invoke(newProgress)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun register(activity: ComponentActivity) {
        chooserLauncher = activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            FileChooserCallback(this, 0) as ActivityResultCallback<ActivityResult>,
        )
        permissionLauncher = activity.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            FileChooserCallback(this, 1) as ActivityResultCallback<Map<String, Boolean>>,
        )
        audioPermissionLauncher = activity.registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            FileChooserCallback(this, 2) as ActivityResultCallback<Boolean>,
        )
    }

    @Suppress("UNCHECKED_CAST")
    fun register(fragment: Fragment) {
        chooserLauncher = fragment.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            FileChooserCallback(this, 3) as ActivityResultCallback<ActivityResult>,
        )
        permissionLauncher = fragment.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            FileChooserCallback(this, 4) as ActivityResultCallback<Map<String, Boolean>>,
        )
        audioPermissionLauncher = fragment.registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            FileChooserCallback(this, 5) as ActivityResultCallback<Boolean>,
        )
    }

    private fun showFileChooser(
        callback: ValueCallback<Array<Uri>>?,
        params: WebChromeClient.FileChooserParams?,
    ): Boolean {
        // The callback is answered here, so true keeps the WebView from answering it again.
        val activity = hostActivity() ?: run {
            // Passing null tells the WebView the chooser was cancelled, so the page is not left
            // waiting on an unanswered callback.
            runCatching { callback?.onReceiveValue(null) }
            return true
        }
        if (!DalsaniaSafe.isActivityAlive(activity)) {
            runCatching { callback?.onReceiveValue(null) }
            return true
        }

        // A callback still open from an earlier chooser is answered with null before being
        // replaced, so no older callback is left unanswered.
        runCatching { filePathCallback?.onReceiveValue(null) }
        filePathCallback = callback

        val acceptTypes = params?.acceptTypes
            ?.filter { it.isNotBlank() }
            .orEmpty()
        val allowCamera = acceptTypes.isEmpty() || acceptTypes.any { it.contains("image", ignoreCase = true) }

        val galleryIntent = buildPickIntent(params)
        val initialIntents = mutableListOf<Intent>()

        if (allowCamera) {
            createCameraIntent(activity)?.let { initialIntents.add(it) }
        }

        val chooser = Intent.createChooser(galleryIntent, "انتخاب فایل").apply {
            if (initialIntents.isNotEmpty()) {
                putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents.toTypedArray())
            }
        }
        pendingChooserIntent = chooser

        // This is true only when createCameraIntent built an intent, so a failed temp file never
        // triggers a permission prompt.
        val needCamera = initialIntents.isNotEmpty()
        // When the prompt launches, the chooser waits in pendingChooserIntent, and
        // onCameraPermissionResult opens it whether the camera was granted or denied.
        if (needCamera && !hasCameraPermission(activity)) {
            val launched = permissionLauncher?.let {
                runCatching { it.launch(arrayOf(Manifest.permission.CAMERA)) }.isSuccess
            } ?: false
            if (!launched) cancelCallback()
            return true
        }

        launchPendingChooser()
        return true
    }

    /**
     * فقط از طریق [PermissionRequest] صفحه وب (getUserMedia / WebRTC).
     */
    internal fun handlePermissionRequest(request: PermissionRequest?) {
        request ?: return
        val originStr = request.origin?.toString().orEmpty()
        if (!DalsaniaBridgeGate.isTrustedOrigin(originStr)) {
            runCatching { request.deny() }
            return
        }
        val activity = hostActivity() ?: run {
            runCatching { request.deny() }
            return
        }
        if (!DalsaniaSafe.isActivityAlive(activity)) {
            runCatching { request.deny() }
            return
        }
        val resources = request.resources ?: run {
            runCatching { request.deny() }
            return
        }

        // Resources other than audio and video capture are never granted, because
        // grantPermittedResources filters them out.
        val needAudio = resources.any { it == PermissionRequest.RESOURCE_AUDIO_CAPTURE }
        val needVideo = resources.any { it == PermissionRequest.RESOURCE_VIDEO_CAPTURE }

        // Audio is asked for before video, and only one prompt runs at a time. For an audio+video
        // request with neither permission held, the microphone result comes back here, and the
        // camera is asked for next.
        if (needAudio && !hasRecordAudioPermission(activity)) {
            // The request is stored before launching so that onMediaPermissionResult can find it
            // when the prompt result arrives.
            pendingPermissionRequest = request
            val launcher = audioPermissionLauncher
            if (launcher == null) {
                runCatching { request.deny() }
            } else if (runCatching { launcher.launch(Manifest.permission.RECORD_AUDIO) }.isFailure) {
                pendingPermissionRequest = null
                runCatching { request.deny() }
            }
            return
        }
        if (needVideo && !hasCameraPermission(activity)) {
            pendingPermissionRequest = request
            val launcher = permissionLauncher
            if (launcher == null) {
                runCatching { request.deny() }
            } else if (runCatching { launcher.launch(arrayOf(Manifest.permission.CAMERA)) }.isFailure) {
                pendingPermissionRequest = null
                runCatching { request.deny() }
            }
            return
        }
        // Only held permissions are granted. For example, [AUDIO, VIDEO] with both held grants
        // both, while [AUDIO, some other resource] grants audio alone.
        grantPermittedResources(activity, request, resources)
    }

    /**
     * The pending intent is cleared before the checks, so a chooser intent is launched at most
     * once. If no register call ran, checkNotNull throws, the exception is caught, and the
     * callback is cancelled.
     */
    private fun launchPendingChooser() {
        val activity = hostActivity()
        val intent = pendingChooserIntent
        pendingChooserIntent = null
        if (activity == null || intent == null) {
            cancelCallback()
            return
        }
        try {
            checkNotNull(chooserLauncher).launch(intent)
        } catch (_: Exception) {
            cancelCallback()
        }
    }

    private fun buildPickIntent(params: WebChromeClient.FileChooserParams?): Intent {
        val fromParams = params?.createIntent()
        if (fromParams != null) return fromParams
        val mime = params?.acceptTypes?.firstOrNull { it.isNotBlank() }
        return Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = mime?.takeIf { it.isNotBlank() } ?: "*/*"
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, params?.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE)
        }
    }

    /**
     * Each call makes a new uniquely named file under the cache's camera folder. The authority
     * must match a FileProvider declared by the app; otherwise getUriForFile throws, and the
     * camera entry is simply left out.
     */
    private fun createCameraIntent(activity: Activity): Intent? {
        return try {
            val dir = File(activity.cacheDir, "camera").apply { mkdirs() }
            val file = File.createTempFile("capture_", ".jpg", dir)
            val uri = FileProvider.getUriForFile(
                activity,
                "${activity.packageName}.fileprovider",
                file,
            )
            cameraOutputUri = uri
            Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                putExtra(MediaStore.EXTRA_OUTPUT, uri)
                addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        } catch (_: Exception) {
            cameraOutputUri = null
            null
        }
    }

    /**
     * Instance handler for the shared camera launcher. A parked page request takes the result
     * first; otherwise the waiting file chooser opens.
     */
    private fun onCameraPermissionResult(granted: Boolean) {
        if (pendingPermissionRequest != null) {
            onMediaPermissionResult(granted)
            return
        }
        launchPendingChooser()
    }

    /**
     * A denial rejects the whole page request, even for resources that were already held. After a
     * grant, the flow re-enters handlePermissionRequest instead of granting directly.
     */
    private fun onMediaPermissionResult(granted: Boolean) {
        val request = pendingPermissionRequest
        pendingPermissionRequest = null
        if (!granted || request == null) {
            request?.let { runCatching { it.deny() } }
            return
        }
        // handlePermissionRequest checks the origin and the activity again, since the request
        // waited for the user while the page may have changed; then it asks for a permission still
        // missing (the camera after the microphone) or grants.
        handlePermissionRequest(request)
    }

    /**
     * Permissions are checked again at grant time, so only resources actually held are passed to
     * grant.
     */
    private fun grantPermittedResources(activity: Activity, request: PermissionRequest, resources: Array<String>) {
        val allowed = resources.filter { res ->
            when (res) {
                PermissionRequest.RESOURCE_AUDIO_CAPTURE -> hasRecordAudioPermission(activity)
                PermissionRequest.RESOURCE_VIDEO_CAPTURE -> hasCameraPermission(activity)
                else -> false
            }
        }.toTypedArray()
        runCatching {
            if (allowed.isEmpty()) request.deny() else request.grant(allowed)
        }
    }

    /**
     * The callback field is cleared before answering, so a late or repeated result cannot answer
     * the same callback twice.
     */
    private fun deliverResult(success: Boolean, data: Intent?) {
        val callback = filePathCallback
        filePathCallback = null
        if (callback == null) return
        if (!success) {
            runCatching { callback.onReceiveValue(null) }
            cameraOutputUri = null
            return
        }
        val results = ArrayList<Uri>()
        // A single pick arrives in data and multiple picks in clipData. Both are collected, and
        // distinct() later collapses duplicates: data X with clip [X, Y] yields [X, Y].
        data?.data?.let { results.add(it) }
        data?.clipData?.let { clip ->
            for (i in 0 until clip.itemCount) {
                clip.getItemAt(i)?.uri?.let { results.add(it) }
            }
        }
        // A camera capture usually returns no data, so the prepared output URI stands in when
        // nothing else was returned.
        if (results.isEmpty() && cameraOutputUri != null) {
            results.add(cameraOutputUri!!)
        }
        cameraOutputUri = null
        if (results.isEmpty()) {
            runCatching { callback.onReceiveValue(null) }
            return
        }
        runCatching { callback.onReceiveValue(results.distinct().toTypedArray()) }
    }

    /**
     * Resets all chooser state after answering null; launchPendingChooser and a failed permission
     * launch in showFileChooser both end here.
     */
    private fun cancelCallback() {
        runCatching { filePathCallback?.onReceiveValue(null) }
        filePathCallback = null
        cameraOutputUri = null
    }

    private fun hasCameraPermission(activity: Activity): Boolean =
        ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED

    private fun hasRecordAudioPermission(activity: Activity): Boolean =
        ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED

    companion object {
        // FileChooserCallback's targets: kinds 0-2 come from the activity's launchers, 3-5 from
        // the fragment's.
        @JvmStatic
        fun onCameraResult(self: DalsaniaWebViewFileChooser, result: ActivityResult) =
            self.deliverResult(result.resultCode == Activity.RESULT_OK, result.data)

        /**
         * Gallery and camera results take the same path, since a chooser result may come from
         * either.
         */
        @JvmStatic
        fun onGalleryResult(self: DalsaniaWebViewFileChooser, result: ActivityResult) = onCameraResult(self, result)

        @JvmStatic
        fun onPermissionsResult(self: DalsaniaWebViewFileChooser, grants: Map<String, Boolean>) =
            self.onCameraPermissionResult(grants[Manifest.permission.CAMERA] == true)

        @JvmStatic
        fun onFilePermissionsResult(self: DalsaniaWebViewFileChooser, grants: Map<String, Boolean>) =
            onPermissionsResult(self, grants)

        /**
         * This companion function goes to the media path (onMediaPermissionResult), not to the
         * instance function of the same name.
         */
        @JvmStatic
        fun onCameraPermissionResult(self: DalsaniaWebViewFileChooser, granted: Boolean) =
            self.onMediaPermissionResult(granted)

        @JvmStatic
        fun onVideoPermissionResult(self: DalsaniaWebViewFileChooser, granted: Boolean) =
            self.onMediaPermissionResult(granted)

        fun configureWebViewSettings(settings: WebSettings) {
            settings.allowContentAccess = true
            settings.allowFileAccess = false
            settings.allowFileAccessFromFileURLs = false
            settings.allowUniversalAccessFromFileURLs = false
        }
    }
}
