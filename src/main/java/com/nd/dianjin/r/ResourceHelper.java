/*
 * Loads images bundled as classpath resources and builds the view animations used to show and
 * switch content. getDrawable is static and reads through DianJinPlatform's class. The animation
 * builders are instance methods that each return a new AnimationSet, so callers need a
 * ResourceHelper instance. Every set is created with shareInterpolator false, so its children keep
 * their own interpolators. Only the two fade builders use their Context, to load the platform's
 * stock fade resources.
 */
package com.nd.dianjin.r;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.nd.dianjin.DianJinPlatform;

import java.io.IOException;
import java.io.InputStream;

public class ResourceHelper {

    public static Drawable getDrawable(String resName) {
        // Resolved against DianJinPlatform's package unless the name starts with a slash, as
        // RESOURCE_PATH does.
        InputStream image = DianJinPlatform.class.getResourceAsStream(resName);
        // The source name is the text from the last slash on, slash included, e.g.
        // /res/drawable/icon.png gives /icon.png.
        Drawable drawable = Drawable.createFromStream(image, resName.substring(resName.lastIndexOf('/'), resName.length()));
        try {
            // The stream is closed once the drawable is decoded; a close failure is only printed,
            // and the drawable is still returned.
            image.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * pushLeftIn 通道入动画
     * 
     * @param ctx
     * @return
     */
    public AnimationSet pushLeftInAnimationSet(Context ctx) {
        AnimationSet set = new AnimationSet(false);
        // Starts one full parent width to the right and slides to its own place while fading in,
        // both over 2 seconds.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
        animation.setDuration(2000);
        AlphaAnimation alphaIn = new AlphaAnimation(0.0f, 1.0f);
        alphaIn.setDuration(2000);
        set.addAnimation(animation);
        set.addAnimation(alphaIn);
        return set;
    }

    /**
     * pushLeftOut 通道出动画
     * 
     * @param ctx
     * @return
     */
    public AnimationSet pushLeftOutAnimationSet(Context ctx) {
        AnimationSet set = new AnimationSet(false);
        // Mirrors the in animation: slides from its place to one parent width left while fading
        // out over 2 seconds.
        Animation animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_PARENT,
                -1.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
        animation.setDuration(2000);

        final AlphaAnimation alphaOut = new AlphaAnimation(1.0f, 0.0f);
        alphaOut.setDuration(2000);
        set.addAnimation(animation);
        set.addAnimation(alphaOut);
        return set;
    }

    /**
     * bannerUpIn
     * 
     * @param ctx
     * @return
     */
    public AnimationSet pushUpInAnimationSet(Context ctx) {
        AnimationSet set = new AnimationSet(false);
        // Plain pixel offsets: rises from 100 px below to its place over 1 second while fading in.
        Animation animation = new TranslateAnimation(0, 0, 100, 0);
        animation.setDuration(1000);
        set.addAnimation(animation);

        AlphaAnimation alphaAnmation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnmation.setDuration(1000);
        set.addAnimation(alphaAnmation);
        return set;
    }

    /**
     * bannerDownOut
     * 
     * @param ctx
     * @return
     */
    public AnimationSet pushUpOutAnimationSet(Context ctx) {
        AnimationSet set = new AnimationSet(false);
        // Moves from its place to 100 px above over 1 second while fading out.
        Animation animation = new TranslateAnimation(0, 0, 0, -100);
        animation.setDuration(1000);
        set.addAnimation(animation);

        AlphaAnimation alphaAnmation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnmation.setDuration(1000);
        set.addAnimation(alphaAnmation);
        return set;
    }

    /**
     * popHyperspaceIn
     * 
     * @param ctx
     * @return
     */
    public AnimationSet hyperspaceInAnimationSet(Context ctx) {
        AnimationSet set = new AnimationSet(false);

        AlphaAnimation alphaIn = new AlphaAnimation(0.0f, 1.0f);
        alphaIn.setDuration(300);
        // Stays hidden for 1.2 seconds while the old view leaves, then fades in in 0.3 seconds,
        // ending at 1.5 seconds.
        alphaIn.setStartOffset(1200);
        set.addAnimation(alphaIn);
        return set;
    }

    /**
     * popHyperspaceOut
     * 
     * @param ctx
     * @return
     */
    public AnimationSet hyperspaceOutAnimationSet(Context ctx) {
        AnimationSet set = new AnimationSet(false);
        // Stretches to 1.4 wide and 0.6 high around the absolute point (50, 50) in 0.7 seconds.
        Animation zoomIn = new ScaleAnimation(1.0f, 1.4f, 1.0f, 0.6f, 50.0f, 50.0f);
        zoomIn.setFillAfter(false);
        zoomIn.setDuration(700);
        set.addAnimation(zoomIn);

        AnimationSet set2 = new AnimationSet(false);
        // The inner set waits 0.7 seconds for the stretch to end, then runs its 0.4-second parts,
        // finishing at 1.1 seconds.
        set2.setStartOffset(700);
        set2.setInterpolator(new AccelerateInterpolator());
        // Starts at the 1.4 by 0.6 size the stretch ends at, so the shape does not jump before
        // shrinking to nothing.
        Animation zoomOut = new ScaleAnimation(1.4f, 0.0f, 0.6f, 0.0f, 50.0f, 50.0f);
        zoomOut.setDuration(400);
        set2.addAnimation(zoomOut);
        // Turns 45 degrees counter-clockwise around the same absolute point (50, 50) used by both
        // scales.
        Animation rotate = new RotateAnimation(0, -45, 50, 50);
        rotate.setDuration(400);
        set2.addAnimation(rotate);
        set.addAnimation(set2);

        return set;
    }

    /**
     * fadeIn
     * 
     * @param ctx
     * @return
     */
    public AnimationSet fadeInAnimationSet(Context ctx) {
        AnimationSet set = new AnimationSet(false);
        // Loads the platform's stock fade_in resource, so its timing comes from the system, not
        // from this class.
        Animation animation = AnimationUtils.loadAnimation(ctx, android.R.anim.fade_in);
        set.addAnimation(animation);

        return set;
    }

    /**
     * fadeOut
     * 
     * @param ctx
     * @return
     */
    public AnimationSet fadeOutAnimationSet(Context ctx) {
        AnimationSet set = new AnimationSet(false);
        // Same as the fade-in builder but with the stock fade_out resource.
        Animation animation = AnimationUtils.loadAnimation(ctx, android.R.anim.fade_out);
        set.addAnimation(animation);

        return set;
    }

}
