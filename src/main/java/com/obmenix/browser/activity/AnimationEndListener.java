/*
 * When an animation ends, removes the child at index 1 of the owning screen's expandedContainer,
 * doing nothing if that container is null; animation start and repeat events are ignored.
 */
package com.obmenix.browser.activity;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener
{
    final MoreActivity activity;
    AnimationEndListener(MoreActivity owner)
    {
        activity = owner;
    }

    public void onAnimationEnd(Animation animation)
    {
        if(activity.expandedContainer != null)
        {
            activity.expandedContainer.removeViewAt(1);
        }
    }

    public void onAnimationStart(Animation animation)
    {
    }

    public void onAnimationRepeat(Animation animation)
    {
    }
}
