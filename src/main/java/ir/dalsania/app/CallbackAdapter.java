/*
 * One object serving three callback roles, picked by kind and bound to target. Activity results go
 * to the avatar, audio-permission or OTP consent handler. Refreshes go to the properties list or
 * the partner screen. The cancel flag asks the update worker whether it has stopped. Each path
 * casts target, so kind and target must match.
 */
package ir.dalsania.app;

import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

public final class CallbackAdapter implements DalsaniaAppUpdateDownloader.CancelFlag, OnRefreshListener, ActivityResultCallback {
    public final int kind;
    public final Object target;

    public CallbackAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onActivityResult(Object result) {
        // Only kinds 3 and 4 are named here. Every other kind is treated as an OTP consent result
        // and needs an ActivityResult.
        switch (kind) {
            case 3:
                ProfileEditFragment.onAvatarPicked((ProfileEditFragment) target, (Uri) result);
                return;
            case 4:
                DalsaniaSpeechBridge.onAudioPermissionResult((DalsaniaSpeechBridge) target, (Boolean) result);
                return;
            default:
                WebLoginOtpSmsHelper.onConsentResult((WebLoginOtpSmsHelper) target, (ActivityResult) result);
                return;
        }
    }

    @Override
    public void onRefresh() {
        switch (kind) {
            case 1:
                MyPropertiesFragment.onRefreshRequested((MyPropertiesFragment) target);
                return;
            default:
                NativePartnerFragment.reloadOnRefresh((NativePartnerFragment) target);
                return;
        }
    }

    @Override
    public boolean isCancelled() {
        // Ignores kind; target must be a DalsaniaAppUpdateWorker.
        return DalsaniaAppUpdateWorker.isWorkerStopped((DalsaniaAppUpdateWorker) target);
    }
}
