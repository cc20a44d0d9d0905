/*
 * Shows one chore request that a child profile sent and lets the parent approve or deny it, then
 * sends that decision to the server. The request comes either as an object parked in the private
 * DataHolder by getActivityIntent(Context, ChoreRequest), or as an id extra that loadChoreRequest
 * fetches through ChoreRequestApiService. onResume calls loadChoreRequest on first show and load
 * on later resumes. Tapping approve or deny sets requestState and restyles both options, and the
 * send button checks that one was picked before posting the update. A failed fetch, an unusable
 * request and a successful send all leave the screen through showDashboardView.
 */
package com.pelranor.parents.chores;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelranor.api.ApiResponseException;
import com.pelranor.chores.ChoreRequest;
import com.pelranor.chores.ChoreRequestApiService;
import com.pelranor.chores.ChoreRequestUpdateRequestBody;
import com.pelranor.parents.R;
import com.pelranor.parents.ui.PelraNorActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ChoreRequestActivity extends PelraNorActivity
		implements View.OnClickListener {

	/**
	 * Key for the id extra that getActivityIntent(Context, long) writes and loadChoreRequest
	 * reads.
	 */
	private static String EXTRA_CHORE_REQUEST_ID
			= "ChoreRequestActivity.ChoreRequestId";

	/**
	 * Zero means no id is known. load overwrites this with the id of the request actually shown,
	 * so sendResponse always targets the displayed request, even when it came through DataHolder.
	 */
	private long choreRequestId;
	private TextView titleText;
	private TextView descriptionText;
	private ImageView approveImage;
	private ImageView denyImage;
	private TextView denyLabel;
	private EditText denyReasonInput;
	private LinearLayout approveLayout;
	private LinearLayout denyLayout;

	private ChoreRequest choreRequest;
	/**
	 * Stays NotSet until approve or deny is tapped, and isValidInput refuses to send while it
	 * holds any value other than Approved or Rejected.
	 */
	private ChoreRequest.State requestState = ChoreRequest.State.NotSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreenName("Chore Request Received");
		overridePendingTransition(R.anim.in_left, R.anim.out_left);
		setContentView(R.layout.activity_chore_request);

		addClickListener(R.id.chore_request_total_layout, this);
		addClickListener(R.id.chore_request_layout, this);
		addClickListener(R.id.approve_layout, this);
		addClickListener(R.id.deny_layout, this);
		addClickListener(R.id.send_button, this);

		formatTextViewMedium(R.id.chore_request_title_text);
		formatTextViewRoman(R.id.chore_request_description_text);
		formatTextViewBook(R.id.approve_text);
		formatTextViewBook(R.id.deny_text);
		formatTextViewBook(R.id.deny_label);
		formatEditTextBook(R.id.deny_reason_label);
		formatPrimaryButton(R.id.send_button);

		titleText = findViewById(R.id.chore_request_title_text);
		descriptionText = findViewById(R.id.chore_request_description_text);

		approveLayout = findViewById(R.id.approve_layout);
		approveLayout.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white));

		denyLayout = findViewById(R.id.deny_layout);
		denyLayout.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white));

		approveImage = findViewById(R.id.approve_image);
		approveImage.setBackgroundResource(R.drawable.checkmark_grey);

		denyImage = findViewById(R.id.deny_image);
		denyImage.setBackgroundResource(R.drawable.x_grey);

		denyLabel = findViewById(R.id.deny_label);
		// The reason label and field stay hidden until onDeny shows them, and onApprove hides them
		// again.
		denyLabel.setVisibility(View.GONE);
		denyReasonInput = findViewById(R.id.deny_reason_label);
		denyReasonInput.setVisibility(View.GONE);
		// The cursor stays hidden until the field is first touched. The listener returns false, so
		// the touch still reaches the EditText for focus and typing.
		denyReasonInput.setCursorVisible(false);
		denyReasonInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				denyReasonInput.setCursorVisible(true);
				return false;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// The field holds the request once loaded, whether fetched by id or handed over through
		// DataHolder, so a later resume shows it again.
		if (choreRequest == null) {
			loadChoreRequest();
		} else {
			load(choreRequest);
		}
	}

	private void loadChoreRequest() {
		// DataHolder is checked before the intent. getChoreRequest clears it, so a handed-over
		// object is used by one load only, and any later lookup falls back to the id extra.
		if (DataHolder.hasChoreRequest()) {
			choreRequest = DataHolder.getChoreRequest();
			load(choreRequest);
			return;
		}

		if (getIntent() != null) {
			choreRequestId = getIntent().getLongExtra(EXTRA_CHORE_REQUEST_ID, 0);
		}

		// The id is 0 when the extra is missing or the intent is null, and in either case the
		// error is logged and the screen is left.
		if (choreRequestId == 0) {
			Timber.e(new Exception("Chore Request Id not found"));
			showDashboardView();
			return;
		}

		startWorking();
		ChoreRequestApiService.getInstance().get(choreRequestId).enqueue(new Callback<ChoreRequest>() {
			@Override
			public void onResponse(Call<ChoreRequest> call, Response<ChoreRequest> response) {
				try {
					stopWorking();
					// A successful status with an empty body is treated like an error and closes
					// the screen.
					if (response.isSuccessful() && response.body() != null) {
						choreRequest = response.body();
						load(response.body());
					} else {
						showDashboardView();
					}
				} catch (Exception ex) {
					Timber.e(ex);
					stopWorking();
					showDashboardView();
				}
			}

			@Override
			public void onFailure(Call<ChoreRequest> call, Throwable t) {
				stopWorking();
				Timber.e(t);
				showDashboardView();
			}
		});
	}

	/**
	 * The text is built around the profile name, so a request without a profile closes the screen
	 * instead.
	 */
	private void load(ChoreRequest choreRequest) {
		if (choreRequest == null || choreRequest.getProfile() == null) {
			showDashboardView();
			return;
		}

		this.choreRequestId = choreRequest.getId();

		String profileName = choreRequest.getProfile().getName();
		titleText.setText(profileName + " has asked to earn more time");

		denyLabel.setText("Let " + profileName + " know why (optional):");

		// Html.fromHtml renders this markup. For example, a profile named Sam, a chore named Wash
		// dishes and 15 minutes give the text Sam promised to "Wash dishes" to earn 15 more
		// minutes, with the chore and the minutes in bold.
		String text = "<p>" + profileName + " promised to <b>\"" + choreRequest.getName()
				+ "\"</b> to earn <b>" + choreRequest.getMinutesToAdd() + " more minutes.</b></p>";

		if (choreRequest.getProfile().getScheduleToday() != null) {
			int minutes = choreRequest.getProfile().getScheduleToday().getEntertainmentMinutesUsed();
			// Only exactly 1 takes the singular, so 0 reads "0 minutes".
			String minutesText = minutes == 1 ? "minute" : "minutes";
			text += "<p></p><p>" + profileName + " has spent " + minutes + " "
					+ minutesText + " on entertainment apps & websites today.</p><p></p>";
		}

		String textEnd = "Do you approve " + profileName + "'s request?";

		descriptionText.setText(Html.fromHtml(text + textEnd));
	}

	/**
	 * onApprove and onDeny mirror each other: each sets the state and resets the other option to
	 * grey on white, so only one option ever looks selected.
	 */
	private void onApprove() {
		requestState = ChoreRequest.State.Approved;

		approveImage.setBackgroundResource(R.drawable.checkmark_green);
		approveLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.alabaster));

		denyLayout.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white));
		denyImage.setBackgroundResource(R.drawable.x_grey);
		denyLabel.setVisibility(View.GONE);
		denyReasonInput.setVisibility(View.GONE);
	}

	private void onDeny() {
		requestState = ChoreRequest.State.Rejected;

		approveImage.setBackgroundResource(R.drawable.checkmark_grey);
		approveLayout.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white));

		denyLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.alabaster));
		denyImage.setBackgroundResource(R.drawable.x_red);
		denyLabel.setVisibility(View.VISIBLE);
		denyReasonInput.setVisibility(View.VISIBLE);
	}

	private boolean isValidInput() {
		if (requestState != ChoreRequest.State.Approved && requestState != ChoreRequest.State.Rejected) {
			displayAlert("Please choose whether you want to approve or deny this request");
			return false;
		}

		return true;
	}

	private void sendResponse() {
		if (!isValidInput()) return;

		// A reason is sent only for a rejection. An approval sends an empty string even if text
		// was typed before switching to approve.
		String responseReason = "";
		if (requestState == ChoreRequest.State.Rejected) {
			responseReason = denyReasonInput.getText().toString();
		}

		startWorking();
		ChoreRequestUpdateRequestBody requestBody = new ChoreRequestUpdateRequestBody(choreRequestId, requestState, responseReason);
		ChoreRequestApiService.getInstance().update(choreRequestId, requestBody).enqueue(new Callback<ChoreRequest>() {
			@Override
			public void onResponse(Call<ChoreRequest> call, Response<ChoreRequest> response) {
				try {
					stopWorking();
					if (response.isSuccessful()) {
						// requestState is read when the response arrives, so the logged event
						// follows whichever option is selected at that moment.
						logEvent(requestState == ChoreRequest.State.Approved ? "Chore approved" : "Chore denied");
						showDashboardView();
					} else {
						displayAlert(getString(R.string.error_message_unable_to_send_response));
						Timber.e(new ApiResponseException(response));
					}
				} catch (Exception ex) {
					stopWorking();
					displayAlert(getString(R.string.error_message_unable_to_send_response));
					Timber.e(ex);
				}
			}

			@Override
			public void onFailure(Call<ChoreRequest> call, Throwable t) {
				stopWorking();
				displayAlert(getString(R.string.error_message_unable_to_send_response));
				Timber.e(t);
			}
		});
	}

	/**
	 * Closes any open alert before going back, so no dialog is left over the screen behind.
	 */
	private void showDashboardView() {
		closeAlert();
		onBackPressed();
	}

	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.chore_request_total_layout:
			case R.id.chore_request_layout:
				hideKeyboard();
				break;

			case R.id.approve_layout:
				hideKeyboard();
				onApprove();
				break;

			case R.id.deny_layout:
				hideKeyboard();
				onDeny();
				break;

			case R.id.send_button:
				sendResponse();
				break;
		}
	}

	/**
	 * Consumes the back key-down without passing it to the superclass, and passes every other key
	 * on. The code's own onBackPressed calls in showDashboardView still leave the screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return ((keyCode == KeyEvent.KEYCODE_BACK) || super.onKeyDown(keyCode, event));
	}

	/**
	 * Enum singleton that hands a ChoreRequest object from getActivityIntent to the new activity
	 * without putting it in the Intent. It is static, process-wide state holding at most one
	 * request.
	 */
	private enum DataHolder {
		INSTANCE;
		private ChoreRequest choreRequestData;

		public static boolean hasChoreRequest() {
			return INSTANCE.choreRequestData != null;
		}

		public static void setChoreRequest(ChoreRequest choreRequest) {
			INSTANCE.choreRequestData = choreRequest;
		}

		/**
		 * Read and clear: the first caller gets the object, and later calls get null until set
		 * again.
		 */
		public static ChoreRequest getChoreRequest() {
			ChoreRequest choreRequest = INSTANCE.choreRequestData;
			INSTANCE.choreRequestData = null;
			return choreRequest;
		}
	}

	/**
	 * Parks the object in DataHolder, and the returned intent carries no extra.
	 */
	public static Intent getActivityIntent(Context context, ChoreRequest choreRequest) {
		DataHolder.setChoreRequest(choreRequest);
		return new Intent(context, ChoreRequestActivity.class);
	}

	public static Intent getActivityIntent(Context context, long choreRequestId) {
		Intent intent = new Intent(context, ChoreRequestActivity.class);
		intent.putExtra(EXTRA_CHORE_REQUEST_ID, choreRequestId);
		// With SINGLE_TOP, an instance already at the top of the task is reused rather than a new
		// one started.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}
}
