package com.GardaLio.apps;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * Starts an animation on a view, unless the view is gone or no longer exists.
 */
final class AnimationStarter
implements Runnable
{
	private final Animation animation;
	/**
	 * Holding the view weakly lets a pending run skip a view that has been collected, instead of
	 * keeping it alive.
	 */
	private final WeakReference<View> viewRef;

	public AnimationStarter (View view, Animation animation) {
		viewRef = new WeakReference<View>(view);
		this.animation = animation;
	}

	@Override
	public final void run () {
		View view = viewRef.get();

		if (view != null && animation != null && view.getVisibility() != View.GONE) {
			view.startAnimation(animation);
		}
	}

}
