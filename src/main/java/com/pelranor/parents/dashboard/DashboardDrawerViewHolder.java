/*
 * Base holder for dashboard rows with a slide-in drawer panel. A tap toggles the drawer, a left
 * swipe on the row or drawer button opens it, and a right swipe closes it. Opening passes this
 * row's adapter position to the shared DrawerHandler so other rows' drawers can close. The adapter
 * injects the handler, logger and feature lock after construction, and subclasses reach the
 * feature lock through displayFeatureLocked.
 */
package com.pelranor.parents.dashboard;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelranor.parents.R;
import com.pelranor.parents.ui.DrawerHandler;
import com.pelranor.parents.ui.OnSwipeTouchListener;
import com.pelranor.parents.ui.PelraNorViewHolder;

class DashboardDrawerViewHolder extends PelraNorViewHolder {

    @BindView(R.id.drawer_layout) LinearLayout drawerView;
    @BindView(R.id.drawer_button) ViewFlipper openDrawerButton;
    @BindView(R.id.turn_on_off_button) ViewFlipper internetOnButton;
    @BindView(R.id.settings_button) View settingsButton;

    final int ON_BUTTON = 0;
    final int OFF_BUTTON = 1;
    final int DEVICE_BUTTON = 2;

    private DrawerHandler drawerHandler;
    DashboardActivity.Logger logger;
    private DashboardActivity.FeatureLock featureLock;

    /**
     * Gates opening only; closing still works when this is false.
     */
    boolean isDrawerEnabled = true;

    DashboardDrawerViewHolder(View viewItem) {
        super(viewItem);

        // Views must be bound before the listeners below use openDrawerButton.
        ButterKnife.bind(this, viewItem);

        itemView.setOnClickListener(v -> rowClicked());

        // Swipes are detected on both the drawer button and the whole row, so either surface moves
        // the drawer.
        openDrawerButton.setOnTouchListener(new OnSwipeTouchListener(openDrawerButton.getContext()) {
            public void onSwipeRight() {
                closeDrawers();
            }

            public void onSwipeLeft() {
                openDrawer();
            }
        });

        itemView.setOnTouchListener(new OnSwipeTouchListener(itemView.getContext()) {
            public void onSwipeRight() {
                closeDrawers();
            }

            public void onSwipeLeft() {
                openDrawer();
            }
        });
    }

    void setDrawerHandler(DrawerHandler drawerHandler) {
        this.drawerHandler = drawerHandler;
    }

    void setLogger(DashboardActivity.Logger logger) {
        this.logger = logger;
    }

    void setFeatureLock(DashboardActivity.FeatureLock featureLock) {
        this.featureLock = featureLock;
    }

    /**
     * Visibility is the only drawer state: a tap closes a visible drawer and opens one in any
     * other state.
     */
    private void rowClicked() {
        if (drawerView.getVisibility() == View.VISIBLE) {
            closeDrawers();
        } else {
            openDrawer();
        }
    }

    @OnClick(R.id.drawer_button)
    void openDrawer() {
        if (!isDrawerEnabled) return;

        openDrawer(drawerView);
        if (drawerHandler != null) {
            // Skipped when no handler was set, so other rows' drawers then stay as they are.
            drawerHandler.closeOtherDrawers(getAdapterPosition());
        }
    }

    /**
     * Returns at once if the drawer is not visible. Visibility switches to GONE when the slide_out
     * animation starts, so a repeat call during the animation returns early; if loading yields
     * null, the drawer stays as it is.
     */
    void closeDrawer(final View drawer) {
        if (drawer.getVisibility() != View.VISIBLE) {
            return;
        }

        Animation drawerAnimation = AnimationUtils.loadAnimation(drawer.getContext(), R.anim.slide_out);
        if (drawerAnimation != null) {
            drawerAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    drawer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            drawer.startAnimation(drawerAnimation);
        }
    }

    /**
     * Mirrors closeDrawer: a no-op if the drawer is already visible, and the drawer becomes
     * VISIBLE as the slide_in animation starts.
     */
    void openDrawer(final View drawer) {
        if (drawer.getVisibility() == View.VISIBLE) {
            return;
        }

        Animation drawerAnimation = AnimationUtils.loadAnimation(drawer.getContext(), R.anim.slide_in);
        if (drawerAnimation != null) {
            drawerAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    drawer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            drawer.startAnimation(drawerAnimation);
        }
    }

    void closeDrawers() {
        closeDrawer(drawerView);
    }

    /**
     * Does nothing until setFeatureLock has been called.
     */
    void displayFeatureLocked(String message) {
        if (featureLock != null) {
            featureLock.displayFeatureLocked(message);
        }
    }
}
