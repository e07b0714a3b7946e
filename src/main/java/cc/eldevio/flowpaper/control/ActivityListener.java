/*
 * Reacts to edge changes reported through TransitionListener by laying out the main screen for the
 * new edge. Each change hides the toolbar, slides its item views with the PageAnimation registered
 * for the old-to-new edge pair, aligns the toolbar to the new edge, and moves any open upgrade or
 * progress dialog there. The animation map is built once in the constructor, and every animation
 * object receives this listener. The animating flag keeps a second slide from starting while it is
 * set.
 */
package cc.eldevio.flowpaper.control;

import android.view.View;
import android.view.animation.Animation;

import cc.eldevio.flowpaper.ui.MainActivity;
import cc.eldevio.flowpaper.ui.fragment.FullUpgradeDialogFragment;
import cc.eldevio.flowpaper.ui.fragment.ProgressDialogFragment;
import cc.eldevio.flowpaper.ui.widget.toolbar.ToolbarController;

import java.util.HashMap;
import java.util.Map;

public class ActivityListener implements TransitionListener {
    private final Animation.AnimationListener animationListener = new AnimationDoneListener(this);
    /**
     * This class only ever sets it to true; while it is true, onTransition still realigns the
     * toolbar and dialogs but starts no animation.
     */
    boolean animating;
    private Map animations;
    ToolbarController toolbar;
    MainActivity activity;
    View contentView;
    private ProgressDialogFragment progressDialog;
    private FullUpgradeDialogFragment upgradeDialog;

    public void setUpgradeDialog(FullUpgradeDialogFragment upgradeDialog) {
        this.upgradeDialog = upgradeDialog;
    }
    /**
     * Reads the toolbar and root layout from the activity once, so both must exist before this
     * listener is built.
     */
    public ActivityListener(MainActivity main) {
        activity = main;
        toolbar = activity.getToolbar();
        contentView = activity.getRootLayout();
        initTransitions();
    }

    @Override
    public void onTransition(ActionEdge prev, ActionEdge current) {
        toolbar.setVisibility(View.INVISIBLE);
        // The key joins the two edges' strings, old edge first, so a move from BOTTOM to LEFT
        // finds the SlideBottomToLeft entry.
        playTransition(prev.toString() + current.toString());
        toolbar.selectAlignment(current);
        if (upgradeDialog != null && upgradeDialog.isVisible()) {
            upgradeDialog.reposition(current);
        }

        activity.hidePopupFragment();

        // The progress dialog is dismissed and shown again at the new edge with its message and
        // progress carried over.
        progressDialog = activity.getProgressDialog();
        if( progressDialog != null ) {
            progressDialog.dismissDialog();
            activity.showProgressDialog(progressDialog.getMessage(), current, progressDialog.getProgress());
        }
    }

    private void playTransition(final String name) {
        if( !animating ) {
            animating = true;

            // With the toolbar open, each item view gets its own indexed animation; when it is
            // closed, only item 0 moves. For three open items, indices 0, 1 and 2 are animated.
            int count = toolbar.isOpen() ? toolbar.getItemCount() : 1;

            Animation animation = null;
            for (int i = 0; i < count; i++) {
                animation = ((PageAnimation) animations.get(name)).getAnimation(i);
                activity.getToolbar().getItemView(i).startAnimation(animation);
            }

            // Only the animation started last gets the done listener, so completion is reported
            // once per transition, not once per item.
            animation.setAnimationListener(animationListener);
        }
    }

    private void initTransitions() {
        // Twelve entries, one for each ordered pair of two different edges; a key made of the same
        // edge twice has no entry.
        animations = new HashMap();
        animations.put(ActionEdge.BOTTOM.toString() + ActionEdge.LEFT.toString(), new SlideBottomToLeft(this));
        animations.put(ActionEdge.LEFT.toString() + ActionEdge.BOTTOM.toString(), new SlideLeftToBottom(this));

        animations.put(ActionEdge.TOP.toString() + ActionEdge.LEFT.toString(), new SlideTopToLeft(this));
        animations.put(ActionEdge.LEFT.toString() + ActionEdge.TOP.toString(), new SlideLeftToTop(this));

        animations.put(ActionEdge.TOP.toString() + ActionEdge.RIGHT.toString(), new SlideTopToRight(this));
        animations.put(ActionEdge.RIGHT.toString() + ActionEdge.TOP.toString(), new SlideRightToTop(this));

        animations.put(ActionEdge.RIGHT.toString() + ActionEdge.BOTTOM.toString(), new SlideRightToBottom(this));
        animations.put(ActionEdge.BOTTOM.toString() + ActionEdge.RIGHT.toString(), new SlideBottomToRight(this));

        animations.put(ActionEdge.BOTTOM.toString() + ActionEdge.TOP.toString(), new SlideBottomToTop(this));
        animations.put(ActionEdge.TOP.toString() + ActionEdge.BOTTOM.toString(), new SlideTopToBottom(this));

        animations.put(ActionEdge.LEFT.toString() + ActionEdge.RIGHT.toString(), new SlideLeftToRight(this));
        animations.put(ActionEdge.RIGHT.toString() + ActionEdge.LEFT.toString(), new SlideRightToLeft(this));
    }
}
