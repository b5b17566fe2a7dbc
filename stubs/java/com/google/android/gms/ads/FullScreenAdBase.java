// Stand-in helper (not a Google Mobile Ads SDK class): shared load/show code of the full-screen ad stand-ins.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import com.google.android.gms.ads.rewarded.RewardItem;
import java.util.function.BiFunction;
import java.util.function.Consumer;

public abstract class FullScreenAdBase {
    private static final String DOMAIN = "com.google.android.gms.ads";
    private final String adUnitId;
    private final AdRequest request;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    protected FullScreenAdBase(String adUnitId, AdRequest request) {
        this.adUnitId = adUnitId;
        this.request = request;
    }

    public String getAdUnitId() { return adUnitId; }
    public AdRequest getRequest() { return request; }
    public FullScreenContentCallback getFullScreenContentCallback() { return fullScreenContentCallback; }
    public void setFullScreenContentCallback(FullScreenContentCallback callback) { fullScreenContentCallback = callback; }

    /** Runs the task later on the main looper, as every SDK answer comes. */
    public static void later(Runnable task) { new Handler(Looper.getMainLooper()).post(task); }

    public static LoadAdError error(String message) { return new LoadAdError(1, message, DOMAIN); }

    /** The error a load with this unit id fails with, or null when the id is usable. */
    public static LoadAdError unitIdError(String adUnitId) {
        return adUnitId == null ? error("Ad unit ID is null.") : adUnitId.isEmpty() ? error("Ad unit ID is empty.") : null;
    }

    /** Later: fails for an unusable unit id or a null request, else hands out a new ad. */
    protected static <A extends FullScreenAdBase> void startLoad(
            String adUnitId, AdRequest request, AdLoadCallback<A> callback, BiFunction<String, AdRequest, A> create) {
        later(() -> {
            LoadAdError error = unitIdError(adUnitId);
            if (error == null && request == null) error = error("Ad request is null.");
            if (error != null) callback.onAdFailedToLoad(error);
            else callback.onAdLoaded(create.apply(adUnitId, request));
        });
    }

    /**
     * Shows a Dialog on the activity (content: a TextView with the unit id), reports showed and
     * impression, then gives the reward if a listener is given. A click on the content reports a
     * click; dismissing the dialog reports dismissed. A second show, or a null or finishing activity,
     * reports onAdFailedToShowFullScreenContent instead.
     */
    protected void present(Activity activity, OnUserEarnedRewardListener rewardListener) {
        String problem = shown ? "The ad has already been shown."
                : activity == null || activity.isFinishing() || activity.isDestroyed() ? "The activity is not usable." : null;
        if (problem != null) {
            report(cb -> cb.onAdFailedToShowFullScreenContent(new AdError(shown ? 1 : 3, problem, DOMAIN)));
            return;
        }

        shown = true;
        Dialog dialog = new Dialog(activity);
        TextView content = new TextView(activity);
        content.setText(adUnitId);
        content.setOnClickListener(v -> report(FullScreenContentCallback::onAdClicked));
        dialog.setContentView(content);
        dialog.setOnDismissListener(d -> report(FullScreenContentCallback::onAdDismissedFullScreenContent));
        dialog.show();
        report(FullScreenContentCallback::onAdShowedFullScreenContent);
        report(FullScreenContentCallback::onAdImpression);
        if (rewardListener != null) rewardListener.onUserEarnedReward(reward());
    }

    private void report(Consumer<FullScreenContentCallback> event) {
        if (fullScreenContentCallback != null) event.accept(fullScreenContentCallback);
    }

    /** Reward from the request's custom targeting "reward_type" / "reward_amount", else "reward" x 1. */
    private RewardItem reward() {
        Bundle targeting = request.getCustomTargeting();
        String type = targeting.getString("reward_type", "reward");
        String amount = targeting.getString("reward_amount", "1").trim();
        int value = amount.matches("-?\\d{1,9}") ? Integer.parseInt(amount) : 1;
        return new RewardItem() {
            public String getType() { return type; }
            public int getAmount() { return value; }
        };
    }
}
