/*
 * Form for adding or editing a chore for one child profile: a description and the number of
 * minutes the chore earns. When getActivityIntent gets a chore, it is parked in DataHolder and
 * taken in onCreate, and onResume fills the fields and shows the delete link. With no chore, the
 * form starts empty as "Chore Add". Saving needs subscription access and valid input, then creates
 * or updates through ChoreApiService, and deleting goes through a confirmation dialog. A
 * successful call logs an event and goes back, while a failure shows an alert and keeps the form
 * open.
 */
package com.pelranor.parents.chores;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelranor.api.ApiResponseException;
import com.pelranor.api.AuthManager;
import com.pelranor.chores.Chore;
import com.pelranor.chores.ChoreApiService;
import com.pelranor.chores.ChoreCreateRequestBody;
import com.pelranor.chores.ChoreUpdateRequestBody;
import com.pelranor.parents.R;
import com.pelranor.parents.ui.ClearTextWatcher;
import com.pelranor.parents.ui.ProfileActivity;
import com.pelranor.profile.Profile;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ProfileChoreActivity extends ProfileActivity
		implements View.OnClickListener {

	private TextView descriptionTitleText;
	private EditText descriptionInput;
	private ImageView descriptionImage;
	private ImageView descriptionLineImage;
	private TextView timeTitleText;
	private EditText timeInput;
	private ImageView timeImage;
	private ImageView timeLineImage;
	private TextView deleteText;

	/**
	 * Null in add mode. It is set only once, in onCreate from DataHolder, and decides both the
	 * screen name and whether save creates or updates.
	 */
	private Chore chore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSectionName("Profile");
		setScreenName("Chore Edit");
		overridePendingTransition(R.anim.in_left, R.anim.out_left);
		setContentView(R.layout.activity_profile_chore);

		addClickListener(R.id.back_button, this);
		addClickListener(R.id.chore_view_layout, this);
		addClickListener(R.id.clear_description_image, this);
		addClickListener(R.id.clear_time_image, this);
		addClickListener(R.id.delete_this_chore_text, this);
		addClickListener(R.id.save_button, this);

		formatTextViewMedium(R.id.description_title_text);
		formatTextViewMedium(R.id.time_title_text);
		formatTextViewBook(R.id.delete_this_chore_text);
		formatEditTextBook(R.id.description_input);
		formatEditTextBook(R.id.time_input);
		formatPrimaryButton(R.id.save_button);

		descriptionTitleText = findViewById(R.id.description_title_text);
		descriptionInput = findViewById(R.id.description_input);
		descriptionImage = findViewById(R.id.description_image);
		descriptionImage.setBackgroundResource(R.drawable.messag_grey);
		descriptionLineImage = findViewById(R.id.description_input_line);
		ImageView clearDescriptionImage = findViewById(R.id.clear_description_image);
		// Sets the clear icon's starting visibility from the field's current length, and the
		// ClearTextWatcher then gets the same icon.
		clearDescriptionImage.setVisibility(descriptionInput.length() == 0 ? View.GONE : View.VISIBLE);
		descriptionInput.setCursorVisible(false);
		descriptionInput.addTextChangedListener(new ClearTextWatcher(clearDescriptionImage));
		descriptionInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				// Moving to the time field with the keyboard's Next key highlights its icon and
				// underline as a touch would, because the touch listener does not fire in that
				// case. Returning false lets the default Next handling run.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					timeInput.requestFocus();
					timeImage.setBackgroundResource(R.drawable.time_blue);
					timeLineImage.setBackgroundColor(getResources().getColor(R.color.deep_sky_blue));
				}

				return false;
			}
		});
		// Turns the description icon and underline blue on touch. Returning false leaves normal
		// touch handling to the EditText, and nothing in this class turns the highlight grey
		// again.
		descriptionInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				descriptionImage.setBackgroundResource(R.drawable.message_blue);
				descriptionLineImage.setBackgroundColor(getResources().getColor(R.color.deep_sky_blue));
				descriptionInput.setCursorVisible(true);
				return false;
			}
		});

		timeTitleText = findViewById(R.id.time_title_text);
		timeInput = findViewById(R.id.time_input);
		timeImage = findViewById(R.id.time_image);
		timeImage.setBackgroundResource(R.drawable.time_grey);
		timeLineImage = findViewById(R.id.time_input_line);
		ImageView clearTimeImage = findViewById(R.id.clear_time_image);
		clearTimeImage.setVisibility(timeInput.length() == 0 ? View.GONE : View.VISIBLE);
		timeInput.addTextChangedListener(new ClearTextWatcher(clearTimeImage));
		timeInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				timeImage.setBackgroundResource(R.drawable.time_blue);
				timeLineImage.setBackgroundColor(getResources().getColor(R.color.deep_sky_blue));
				return false;
			}
		});

		deleteText = findViewById(R.id.delete_this_chore_text);
		deleteText.setVisibility(View.GONE);

		// Taking the chore in onCreate rather than onResume keeps it in the field across resumes
		// while clearing DataHolder for the next launch.
		if (DataHolder.hasChore()) {
			chore = DataHolder.getChore();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// In add mode this replaces the "Chore Edit" name set in onCreate.
		setScreenName(chore == null ? "Chore Add" : "Chore Edit");

		if (chore != null) {
			load(chore);
		}
	}

	/**
	 * Runs on every resume and rewrites both fields from the chore, so text typed before the
	 * screen was paused is replaced by the chore's stored values.
	 */
	private void load(Chore chore) {
		descriptionInput.setText(chore.getName());
		descriptionImage.setBackgroundResource(R.drawable.message_blue);
		descriptionLineImage.setBackgroundColor(getResources().getColor(R.color.deep_sky_blue));

		timeInput.setText(Integer.toString(chore.getMinutesToAdd()));
		timeImage.setBackgroundResource(R.drawable.time_blue);
		timeLineImage.setBackgroundColor(getResources().getColor(R.color.deep_sky_blue));
		// The delete link is shown only here, so delete is only reachable when a chore has been
		// loaded.
		deleteText.setVisibility(View.VISIBLE);
	}

	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.back_button:
				onBackPressed();
				break;

			case R.id.chore_view_layout:
				hideKeyboard();
				break;

			case R.id.clear_description_image:
				descriptionInput.setText("");
				break;

			case R.id.clear_time_image:
				timeInput.setText("");
				break;

			case R.id.delete_this_chore_text:
				showDeleteAlertDialog();
				break;

			case R.id.save_button:
				saveButtonTapped();
				break;
		}
	}

	private void showDeleteAlertDialog() {
		// Deleting needs the same subscription access as saving.
		if (!AuthManager.getInstance().canAccessSubscriptionFeatures()) {
			displayFeatureLocked("Custom Chores");
			return;
		}

		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(true);
			builder.setTitle(getString(R.string.message_chore_delete_title));
			builder.setMessage(getString(R.string.message_chore_delete_description));

			// The positive button, labelled Cancel, only dismisses, and the negative Delete button
			// runs deleteChore. Building and showing the dialog sits in a try, so a failure is
			// only logged.
			builder.setPositiveButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});

			builder.setNegativeButton("Delete",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							deleteChore();
							dialog.dismiss();
						}
					});

			AlertDialog alert = builder.create();

			alert.show();
		} catch (Exception e) {
			Timber.e(e);
		}
	}

	private boolean isValidInput() {
		if (descriptionInput.length() == 0) {
			displayAlert(getString(R.string.error_message_chore_description_required));
			return false;
		}

		// The || short-circuits, so an empty field is never parsed. The value must be at least 1:
		// "0" shows the minutes alert and "15" passes.
		if (timeInput.length() == 0 || Integer.parseInt(timeInput.getText().toString()) <= 0) {
			displayAlert(getString(R.string.error_message_chore_minutes_required));
			return false;
		}

		return true;
	}

	private void saveButtonTapped() {
		if (!AuthManager.getInstance().canAccessSubscriptionFeatures()) {
			displayFeatureLocked("Custom Chores");
			return;
		}

		if (!isValidInput()) return;

		// An existing chore with an id of 0 or less is still created as a new chore rather than
		// updated.
		if (chore == null || chore.getId() <= 0) {
			createChore();
		} else {
			updateChore();
		}
	}

	private void updateChore() {
		startWorking();

		// Copied into finals so the callback can log the values that were sent, even if the fields
		// change while the call runs.
		final String name = descriptionInput.getText().toString();
		final Integer minutes = Integer.parseInt(timeInput.getText().toString());
		ChoreUpdateRequestBody requestBody = new ChoreUpdateRequestBody(chore.getId(), name, minutes);

		ChoreApiService.getInstance().update(chore.getId(), requestBody).enqueue(new Callback<Chore>() {
			@Override
			public void onResponse(Call<Chore> call, Response<Chore> response) {
				try {
					stopWorking();
					if (response.isSuccessful()) {
						JSONObject properties = new JSONObject();
						properties.put("Chore", name);
						properties.put("Minutes", minutes);
						logEvent("Chore updated", properties);
						onBackPressed();
					} else {
						displayAlert(getString(R.string.error_message_unable_to_update_chore));
						Timber.e(new ApiResponseException(response));
					}
				} catch (Exception e) {
					Timber.e(e);
					stopWorking();
					displayAlert(getString(R.string.error_message_unable_to_update_chore));
				}
			}

			@Override
			public void onFailure(Call<Chore> call, Throwable t) {
				stopWorking();
				displayAlert(getString(R.string.error_message_unable_to_update_chore));
				Timber.e(t);
			}
		});
	}

	private void createChore() {
		startWorking();

		// Needs the profile loaded by ProfileActivity. Without it, the busy state ends and nothing
		// is sent or shown.
		if (this.profile == null) {
			stopWorking();
			return;
		}

		long accountId = AuthManager.getInstance().getAccountId();
		final String name = descriptionInput.getText().toString();
		final Integer minutes = Integer.parseInt(timeInput.getText().toString());
		// The request carries the signed-in account id and the profile id along with the chore's
		// name and minutes.
		ChoreCreateRequestBody requestBody = new ChoreCreateRequestBody(accountId, profile.getId(), name, minutes);

		ChoreApiService.getInstance().create(requestBody).enqueue(new Callback<Chore>() {
			@Override
			public void onResponse(Call<Chore> call, Response<Chore> response) {
				try {
					stopWorking();
					if (response.isSuccessful()) {
						JSONObject properties = new JSONObject();
						properties.put("Chore", name);
						properties.put("Minutes", minutes);
						logEvent("Chore created", properties);
						onBackPressed();
					} else {
						displayAlert(getString(R.string.error_message_unable_to_create_chore));
						Timber.e(new ApiResponseException(response));
					}
				} catch (Exception e) {
					Timber.e(e);
					stopWorking();
					displayAlert(getString(R.string.error_message_unable_to_create_chore));
				}
			}

			@Override
			public void onFailure(Call<Chore> call, Throwable t) {
				stopWorking();
				displayAlert(getString(R.string.error_message_unable_to_create_chore));
				Timber.e(t);
			}
		});
	}

	private void deleteChore() {
		startWorking();
		// The delete link that leads here is only visible after load(chore), so chore is non-null
		// when this runs.
		ChoreApiService.getInstance().delete(chore.getId()).enqueue(new Callback<Void>() {
			@Override
			public void onResponse(Call<Void> call, Response<Void> response) {
				try {
					stopWorking();
					if (response.isSuccessful()) {
						logEvent("Chore deleted");
						onBackPressed();
					} else {
						displayAlert(getString(R.string.error_message_unable_to_delete_chore));
						Timber.e(new ApiResponseException(response));
					}
				} catch (Exception e) {
					Timber.e(e);
					stopWorking();
					displayAlert(getString(R.string.error_message_unable_to_delete_chore));
				}
			}

			@Override
			public void onFailure(Call<Void> call, Throwable t) {
				stopWorking();
				displayAlert(getString(R.string.error_message_unable_to_delete_chore));
				Timber.e(t);
			}
		});
	}

	/**
	 * After the base class handles the profile, sets both question titles from the profile's name
	 * and subject pronoun.
	 */
	public void loadProfile(Profile profile) {
		super.loadProfile(profile);
		descriptionTitleText.setText(getString(R.string.profile_chore_title) + " " + profile.getName() + "?");
		timeTitleText.setText("How many minutes will " + profile.getPronounSubject() + " earn?");
	}

	/**
	 * Same read-and-clear handoff as in ChoreRequestActivity, here for a Chore object.
	 */
	private enum DataHolder {
		INSTANCE;
		private Chore choreData;

		public static boolean hasChore() {
			return INSTANCE.choreData != null;
		}

		public static void setChore(Chore chore) {
			INSTANCE.choreData = chore;
		}

		public static Chore getChore() {
			Chore chore = INSTANCE.choreData;
			INSTANCE.choreData = null;
			return chore;
		}
	}

	/**
	 * Passing a null chore opens the form in add mode and also clears any chore left in
	 * DataHolder. The profile travels through ProfileActivity's own intent builder.
	 */
	public static Intent getActivityIntent(Context context, Profile profile, Chore chore) {
		DataHolder.setChore(chore);
		return ProfileActivity.getActivityIntent(context, ProfileChoreActivity.class, profile);
	}
}
