/*
 * Animator listener whose callbacks keep the adapter's default empty behavior.
 */
package com.tordabex.home.View;

import android.animation.AnimatorListenerAdapter;

class EmptyAnimatorListener extends AnimatorListenerAdapter {
}
