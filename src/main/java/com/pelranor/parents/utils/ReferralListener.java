/*
 * Reacts to the Branch session init. On success it reads the first-referring link parameters and
 * branches on their referType: a friend referral, a school discount (after setting the
 * StoreManager group and discount) or an extended trial, each posted as an EventBus MessageEvent.
 * The query methods re-read the same parameters from the Branch singleton on every call, so they
 * can be called in any order once init has run. JSON errors are logged at debug level, other
 * exceptions at error level, and the method returns its default.
 */
package com.pelranor.parents.utils;

import com.pelranor.parents.subscription.StoreManager;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ReferralListener implements Branch.BranchReferralInitListener {
	
    /**
     * Default trial length. getExtendedTrialDays falls back to it, and so does an ExtendedTrial
     * link that has no trialDays.
     */
    private static final int REFERRAL_TO_REFEREE_DAYS = 30;
    
    public static int refereeTrialDays = REFERRAL_TO_REFEREE_DAYS;

    /**
     * Applied to StoreManager, together with schoolGroupId, when a SchoolDiscount referral
     * arrives.
     */
    private static int schoolDiscountPercent = 50;
    private static int schoolGroupId = 22;
    
    /**
     * Event names carried by the MessageEvents that checkForReferral posts.
     */
    public static final class EventKey {
        public static final String FRIEND_REFERRAL = "FRIEND_REFERRAL";
        public static final String SCHOOL_REFERRAL = "SCHOOL_REFERRAL";
        public static final String EXTENDED_TRIAL = "EXTENDED_TRIAL";
    }
    
    @Override
    public void onInitFinished(JSONObject referringParams, BranchError error) {
        // Referral checks run only after a successful init; an error is only logged.
        if (error == null) {
        	checkForReferral();
        }
        else {
            Timber.e(error.getMessage());
        }
    }
    
    private void checkForReferral() {
        
        String referName = null;
        
        try {
        	
        	// Reads the first-referring parameters from the Branch singleton, not the
        	// referringParams passed to onInitFinished.
        	final JSONObject jsonParams = Branch.getInstance().getFirstReferringParams();
            
        	if (jsonParams != null && jsonParams.has("referType")) {
        		
        		// A referType that matches no case posts nothing.
        		switch (jsonParams.getString("referType")) {
                
        		case "ReferFriend":
        			// Without referName, the posted event carries null as the name.
        			if (jsonParams.has("referName")) {
        				referName = jsonParams.getString("referName");
    	            }
    	        
        			EventBus.getDefault().post(new MessageEvent(EventKey.FRIEND_REFERRAL, referName));
        			break;
                
        		case "SchoolDiscount":
        			// The forced group and discount are set before posting, so subscribers see the
        			// updated StoreManager.
        			StoreManager.getInstance().setForcedGroupId(schoolGroupId);
        			StoreManager.getInstance().setDiscountPercent(schoolDiscountPercent);
        			
        			EventBus.getDefault().post(new MessageEvent(EventKey.SCHOOL_REFERRAL));
        			break;
        			
        		case "ExtendedTrial":
        			int days = REFERRAL_TO_REFEREE_DAYS;
        			if (jsonParams.has("trialDays")) {
        				// getInt takes trialDays as given, with no cap or lower bound, unlike
        				// getExtendedTrialDays. A non-numeric value throws JSONException, which is
        				// logged, and nothing is posted.
        				days = jsonParams.getInt("trialDays");
    	            }
        			
        			EventBus.getDefault().post(new MessageEvent(EventKey.EXTENDED_TRIAL, days));
        			break;
                }            	
        	}        	
        }
        catch(JSONException e) {
        	Timber.d(e);
        }
        catch (Exception e) {
        	Timber.e(e);
        }
    }
    
    /**
     * Each is-check re-reads the parameters and compares referType exactly. Missing parameters, a
     * missing key or any exception all give false.
     */
    public boolean isFriendReferral() {
    	try {
	    	final JSONObject jsonParams = Branch.getInstance().getFirstReferringParams();
      	
	    	if (jsonParams != null && 
	    		jsonParams.has("referType") &&
	    		jsonParams.getString("referType").equals("ReferFriend")) {
	    		return true;
	    		
	    	}
    	}
    	catch(JSONException e) {
        	Timber.d(e);
        }
        catch (Exception e) {
        	Timber.e(e);
        }
    	
    	return false;
    }
    
    public boolean isSchoolReferral() {
    	try {
	    	final JSONObject jsonParams = Branch.getInstance().getFirstReferringParams();
      	
	    	if (jsonParams != null && 
	    		jsonParams.has("referType") &&
	    		jsonParams.getString("referType").equals("SchoolDiscount")) {
	    		return true;	    		
	    	}
    	}
    	catch(JSONException e) {
        	Timber.d(e);
        }
        catch (Exception e) {
        	Timber.e(e);
        }
    	
    	return false;    	
    }
    
    public boolean isExtendedTrial() {
    	try {
	    	final JSONObject jsonParams = Branch.getInstance().getFirstReferringParams();
      	
	    	if (jsonParams != null && 
	    		jsonParams.has("referType") &&
	    		jsonParams.getString("referType").equals("ExtendedTrial")) {
	    		return true;	    		
	    	}
    	}
    	catch(JSONException e) {
        	Timber.d(e);
        }
        catch (Exception e) {
        	Timber.e(e);
        }
    	
    	return false;
    }
    
    /**
     * Returns referName whatever the referType is; null when it is absent or on error.
     */
    public String getReferName() {
    	try {
	    	final JSONObject jsonParams = Branch.getInstance().getFirstReferringParams();
	    	
	    	if (jsonParams != null && 
	    		jsonParams.has("referName")) {
	    		return jsonParams.getString("referName");
	    	}
    	}
    	catch(JSONException e) {
        	Timber.d(e);
        }
        catch (Exception e) {
        	Timber.e(e);
        }
    	
    	return null;
    }
    
    public int getExtendedTrialDays() {
    	try {
	    	final JSONObject jsonParams = Branch.getInstance().getFirstReferringParams();
	    	if (jsonParams != null && jsonParams.has("trialDays")) {
	    		// getString also accepts a numeric JSON value, so both forms reach the parse
	    		// below.
	    		String days = jsonParams.getString("trialDays");
	    		if (days != null && days.length() > 0) {
	    			int day = Integer.valueOf(days);
	    			// E.g. 250 is capped to 180 and 45 stays 45. Zero, a negative value or an
	    			// empty string fall through to the 30-day default. Non-numeric text throws
	    			// NumberFormatException, which is logged and also yields 30.
	    			if (day > 180) {
	    				//force-cap it
	    				return 180;
	    			}
	    			else if (day > 0) {
	    				return day;
	    			}
	    		}
	    	}
    	}
    	catch(JSONException e) {
        	Timber.d(e);
        }
        catch (Exception e) {
        	Timber.e(e);
        }
    	
    	return REFERRAL_TO_REFEREE_DAYS; //by default
    }
}
