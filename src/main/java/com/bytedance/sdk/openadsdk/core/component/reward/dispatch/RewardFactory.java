/*
 * Picks how an ad's reward flow is handled by testing handler classes' static matches checks in a
 * fixed order, where the first match wins. getRewardType yields the matching class's type code
 * before an Activity exists, and createRewardHandler builds the handler instance once one does.
 * Both fall through to a sentinel when nothing matches.
 */
package com.bytedance.sdk.openadsdk.core.component.reward.dispatch;

import com.bytedance.sdk.openadsdk.core.component.reward.activity.TTBaseVideoActivity;
import com.bytedance.sdk.openadsdk.core.model.AdModel;

/**
 * 在Activity启动前判断类型<br/>
 * 在Activity初始化时使用{@link RewardHandler}
 * */
public class RewardFactory {
    /**
     * Returns -1 when no class matches, so callers must handle that value.
     */
    public static int getRewardType(AdModel ad) {
        // Playable is tested before EndCard here, so an ad matching both reports the Playable type
        // code.
        if (PlayableRewardHandler.matches(ad)) {
            return PlayableRewardHandler.getRewardType(ad);
        }
        if (EndCardRewardHandler.matches(ad)) {
            return EndCardRewardHandler.getRewardType(ad);
        }
        if (VideoRewardHandler.matches(ad)) {
            return VideoRewardHandler.getRewardType(ad);
        }
        if (LandingPageRewardHandler.matches(ad)) {
            return LandingPageRewardHandler.getRewardType(ad);
        }
        if (DownloadRewardHandler.matches(ad)) {
            return DownloadRewardHandler.getRewardType(ad);
        }
        if (ImageRewardHandler.matches(ad)) {
            return ImageRewardHandler.getRewardType(ad);
        }
        if (BaseRewardHandler.matches(ad)) {
            return BaseRewardHandler.getRewardType(ad);
        }
        if (InteractionRewardHandler.matches(ad)) {
            return InteractionRewardHandler.getRewardType(ad);
        }
        if (FullScreenRewardHandler.matches(ad)) {
            return FullScreenRewardHandler.getRewardType(ad);
        }
        return -1;
    }

    /**
     * Returns null when no class matches, so callers must check before use.
     */
    public static RewardHandler createRewardHandler(TTBaseVideoActivity activity, AdModel ad) {
        // Preview is tested first and is the only check that also takes the activity;
        // getRewardType has no Preview check.
        if (PreviewRewardHandler.matches(activity, ad)) {
            return new PreviewRewardHandler(activity, ad);
        }
        // EndCard comes before Playable here, unlike getRewardType, so an ad matching both gets an
        // EndCard handler while its type code came from Playable.
        if (EndCardRewardHandler.matches(ad)) {
            return new EndCardRewardHandler(activity, ad);
        }
        if (PlayableRewardHandler.matches(ad)) {
            return new PlayableRewardHandler(activity, ad);
        }
        if (VideoRewardHandler.matches(ad)) {
            return new VideoRewardHandler(activity, ad);
        }
        if (LandingPageRewardHandler.matches(ad)) {
            return new LandingPageRewardHandler(activity, ad);
        }
        if (DownloadRewardHandler.matches(ad)) {
            return new DownloadRewardHandler(activity, ad);
        }
        if (ImageRewardHandler.matches(ad)) {
            return new ImageRewardHandler(activity, ad);
        }
        if (BaseRewardHandler.matches(ad)) {
            return new BaseRewardHandler(activity, ad);
        }
        if (InteractionRewardHandler.matches(ad)) {
            return new InteractionRewardHandler(activity, ad);
        }
        if (FullScreenRewardHandler.matches(ad)) {
            return new FullScreenRewardHandler(activity, ad);
        }
        return null;
    }
}
