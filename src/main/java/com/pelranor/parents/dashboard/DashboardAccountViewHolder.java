/*
 * Shows an account's summary row: a title built from the account's names, its image, and buttons
 * whose visibility and displayed state follow the account. setAccount stores the account and
 * redraws all three parts. The on/off button sends the opposite state to the account service. On
 * success, the returned account goes back through setAccount and the UpdateAccountHandler is
 * notified. Failures are only logged, so the display keeps its previous state.
 */
package com.pelranor.parents.dashboard;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelranor.account.Account;
import com.pelranor.account.AccountApiService;
import com.pelranor.account.AccountStateRequestBody;
import com.pelranor.api.ApiResponseException;
import com.pelranor.api.AuthManager;
import com.pelranor.parents.R;
import com.pelranor.parents.account.AccountSettingsActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

class DashboardAccountViewHolder extends DashboardDrawerViewHolder {

    @BindView(R.id.name) TextView nameView;
    @BindView(R.id.item_image) CircleImageView imageView;

    /**
     * Null until setAccount is first called; the click handler and update read it, so setAccount
     * must run before a tap.
     */
    private Account account;

    private UpdateAccountHandler updateAccountHandler;
    /**
     * True only when the account state is Active; any other state counts as off.
     */
    private boolean isInternetOn;

    DashboardAccountViewHolder(View accountView, UpdateAccountHandler updateAccountHandler) {
        super(accountView);
        this.updateAccountHandler = updateAccountHandler;
        // Binding comes after the handler is stored and attaches the annotated views and click
        // methods.
        ButterKnife.bind(this, accountView);
    }

    @OnClick(R.id.turn_on_off_button)
    void pressedInternetOn() {
        // Logged on every tap, including when the feature is locked.
        logger.logEvent("Tapped Account Internet On/Off", null);

        closeDrawers();

        if (AuthManager.getInstance().canAccessSubscriptionFeatures()) {
            // The opposite state is requested; the flag changes only on success, when setAccount
            // sets it from the state the server returns.
            Account.State state = !isInternetOn ? Account.State.Active : Account.State.DeviceOff;
            update(state);
        }
        else displayFeatureLocked("Turning Internet Off");
    }

    @OnClick(R.id.settings_button)
    void pressedSettings() {
        Intent settingsIntent = AccountSettingsActivity.getActivityIntent(itemView.getContext());

        logger.logEvent("Tapped Account More", null);

        itemView.getContext().startActivity(settingsIntent);
    }

    public void setAccount(Account account) {
        this.account = account;
        // A DeviceOff state, for example, makes this false, so setButton shows ON_BUTTON on the
        // toggle.
        this.isInternetOn = account.getState() == Account.State.Active;
        // The fields are assigned before the three redraw calls, which read them.
        this.isDrawerEnabled = !account.isServiceDisabled();
        setTitle();
        setImage();
        setButton();
    }

    private void setTitle() {
        String name;

        // Empty strings count as missing. A nonempty last name fills the {last_name} placeholder,
        // otherwise a nonempty first name fills {first_name}, otherwise the plain my_family text
        // is used.
        if (account.getLastName() != null && !account.getLastName().isEmpty())
            name = itemView.getContext().getString(R.string.family_with_last_name).replace("{last_name}", account.getLastName());
        else if (account.getFirstName() != null && !account.getFirstName().isEmpty())
            name = itemView.getContext().getString(R.string.family_with_first_name).replace("{first_name}", account.getFirstName());
        else name = itemView.getContext().getString(R.string.my_family);

        nameView.setText(name);
    }

    private void setImage() {
        if (imageView != null) {
            String url = account.getImageUrl();
            // A null or empty URL falls back to the bundled kids drawable instead of loading an
            // image.
            if (url != null && !url.isEmpty()) {
                ImageLoader.getInstance().displayImage(url, imageView);
            }
            else {
                Drawable placeholder = ContextCompat.getDrawable(itemView.getContext(), R.drawable.kids);
                imageView.setImageDrawable(placeholder);
            }
        }
    }

    private void setButton() {
        // With the service disabled, the drawer, toggle and settings buttons are hidden together.
        if (!isDrawerEnabled) {
            openDrawerButton.setVisibility(View.GONE);
            internetOnButton.setVisibility(View.GONE);
            settingsButton.setVisibility(View.GONE);
        }
        else {
            openDrawerButton.setVisibility(View.VISIBLE);
            internetOnButton.setVisibility(View.VISIBLE);
            settingsButton.setVisibility(View.VISIBLE);

            // The two buttons show opposite children. When on, the drawer button shows ON_BUTTON
            // and the toggle shows OFF_BUTTON; when off, it is the reverse.
            if (isInternetOn) {
                openDrawerButton.setDisplayedChild(ON_BUTTON);
                internetOnButton.setDisplayedChild(OFF_BUTTON);
            } else {
                openDrawerButton.setDisplayedChild(OFF_BUTTON);
                internetOnButton.setDisplayedChild(ON_BUTTON);
            }
        }
    }

    private void update(final Account.State state) {
        // The account id goes in both the call argument and the request body.
        AccountStateRequestBody stateBody = new AccountStateRequestBody(account.getId(), state);
        AccountApiService.getInstance().update(account.getId(), stateBody).enqueue(new Callback<Account>() {
            @Override
            public void onResponse(Call<Account> call, Response<Account> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // The server's account replaces the local one, so the flag, title, image
                        // and buttons show what the server returned rather than the requested
                        // state.
                        setAccount(response.body());

                        // Logged after setAccount, so the event names the state the server
                        // returned.
                        logger.logEvent(isInternetOn ? "Turned Family On" : "Turned Family Off", null);

                        if (updateAccountHandler != null)
                            updateAccountHandler.onSuccess(account);

                    } else Timber.e(new ApiResponseException(response));
                } catch ( Exception x ){
                    Timber.e(x);
                }
            }

            @Override
            public void onFailure(Call<Account> call, Throwable t) {
                // Network failures are only logged; no alert is shown and the display is left
                // unchanged.
                Timber.e(t);
            }
        });
    }

    /**
     * Lets the owner react after a state change has been saved.
     */
    interface UpdateAccountHandler {
        void onSuccess(Account account);
    }
}
