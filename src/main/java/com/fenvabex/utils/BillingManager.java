/*
 * Wraps the Play Billing client for a fixed product list read from a bundled plist. It fetches
 * store details for those products, runs purchase flows, and reports results either to a
 * registered string callback or to native code through WJUtils, depending on validationType. The
 * constructor connects, then querySkuDetailsOnStart reads the list and chains an in-app details
 * query and then a subscription query, tracked by mSkuDetailsSyncStatus. Once details are in, it
 * writes a cached plist and queries owned purchases. Purchases from onPurchasesUpdated or a
 * purchase query are routed by which of the three SKU lists holds them: consumables are consumed,
 * entitlements acknowledged, and subscriptions get an expiry time stored in shared preferences.
 * Purchase-flow, details, purchase, consume and acknowledge requests are wrapped in runnables for
 * executeServiceRequest, which reconnects first when the connection flag is false.
 */
package com.fenvabex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.fenvabex.googlemax.LBMaxAdsId;
import com.fenvabex.utils.max.R;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import wj.utils.WJUtils;

public class BillingManager implements PurchasesUpdatedListener, SkuDetailsResponseListener {
    /**
     * Supplies assets, the external files directory and shared preferences, and hosts the billing
     * flow and alert dialogs.
     */
    private Activity mActivity;
    private BillingClient mBillingClient;
    /**
     * Set true only by a successful setup callback and false on disconnect; executeServiceRequest
     * reads it to choose between running a request now and reconnecting first.
     */
    private boolean mIsServiceConnected;
    /**
     * Holds -1 until the first setup callback, then the last setup response code, failed ones
     * included.
     */
    private int mBillingClientResponseCode = -1;
    private static final String LOG_TAG = "FENVABEX_GP_IAB";

    /**
     * Phases of the details sync. NOT_STARTED means the next OK details response holds in-app
     * items, INAPP_FINISHED means it holds subscriptions, and SUBS_FINISHED means both maps are
     * ready. A failed details response resets the phase to NOT_STARTED.
     */
    private static final int SKU_SYNC_NOT_STARTED = 0;
    private static final int SKU_SYNC_INAPP_FINISHED = 1;
    private static final int SKU_SYNC_SUBS_FINISHED = 2;

    /**
     * The constructor's connection callback also reads this to decide between starting a full sync
     * and only querying purchases again.
     */
    private int mSkuDetailsSyncStatus = SKU_SYNC_NOT_STARTED;

    /**
     * Filled by readLocalIabInfo from each entry's productType. Membership decides how a purchase
     * is handled, and the subscription list decides which billing type initiatePurchaseFlow uses.
     */
    private ArrayList<String> mOriginalConsumableSkuList = new ArrayList<String>();
    private ArrayList<String> mOriginalEntitlementSkuList = new ArrayList<String>();
    private ArrayList<String> mOriginalSubsSkuList = new ArrayList<String>();

    /**
     * Used both for the asset path and for the cache copy under the external files directory.
     */
    private static final String IAP_FOLDER_PATH = "store";
    private static final String IAP_FILE_NAME = "productInfo.plist";

    /**
     * Keyed by SKU id and filled only from OK details responses; both maps are cleared when a
     * details query fails.
     */
    private HashMap<String, SkuDetails> mInAppSkuDetailsMap = new HashMap<String, SkuDetails>();
    private HashMap<String, SkuDetails> mSubsSkuDetailsMap = new HashMap<String, SkuDetails>();

    /**
     * Becomes true once, after the first purchase query that was not a consume query; until then
     * syncIabInfo does nothing.
     */
    private boolean mQueryOnStartUpFinished = false;
    /**
     * Entitlement SKUs seen as purchased in purchase queries; entries are added here and never
     * removed.
     */
    private HashSet<String> mOwnedEntitlements = new HashSet<String>();

    /**
     * SKU of the last purchase flow launched. It names the item in failure reports and the
     * ALREADY_OWNED check, and picks which owned consumable a consume query consumes.
     */
    private String mCurrentPurchaseSkuId = null;
    /**
     * Written by every queryPurchases call and read when that query's result arrives. True makes
     * the result handler consume the current consumable and skip the startup sync.
     */
    private boolean mConsumeWhenQueryFinished = false;
    /**
     * Tokens whose consume request is in flight, so the same token is not scheduled twice. Created
     * lazily by consumeAsync and emptied by the consume listener.
     */
    private Set<String> mTokensToBeConsumed;

    /**
     * Keys in the private "userdatas" preferences file; the subscription times are stored as
     * strings of seconds.
     */
    private static final String OWNED_ENTITLEMENT_KEY = "OwnedEntitlement";
    private static final String SUBS_EXPIRY_TIME_KEY = "SubscriptionExpiryTime";
    private static final String SUBS_PURCHASE_TIME_KEY = "SubscriptionPurchaseTime";

    /*
     * Public key used to verify purchase signatures.
     * It is replaced with the configured key when the manager is created.
     */
    private static String BASE_64_ENCODED_PUBLIC_KEY = "CONSTRUCT_YOUR_KEY_AND_PLACE_IT_HERE";

    /*
     * Callback object that receives the messages passed to unity.
     */
    private static IabJniCallbackInterface mIabJniCallback;

    /**
     * Picks the branch that every result reporter in this class takes; the default is
     * SDKValidation.
     */
    public void setValidationType(ValidationType type) {
        validationType = type;
    }

    /**
     * After this, owned entitlements found by a purchase query are consumed instead of
     * acknowledged and recorded.
     */
    public void enableConsumeEntitlementInTesting() {
        mConsumeEntitlementInTesting = true;
    }

    // consume Entitlement in testing, only used for testing convenience
    private boolean mConsumeEntitlementInTesting = false;



    /*
     * Chooses how a finished purchase is reported:
     * None - the purchase is reported to native code directly.
     * SDKValidation - the purchase data and signature are sent to the unity callback.
     */
    public static enum ValidationType {
        None,
        SDKValidation
    }

    /**
     * Each constant carries the number sent as the result field of a PurchaseFinished message; the
     * value crosses the callback, not the name.
     */
    public static enum IabResult {
        Success(0),
        RepeatedPurchase(1),
        UserCancelled(100),
        InvalidReceipt(200),
        InvalidSku(300),
        Other(400);

        private int value;
        private IabResult(int value) {
            this.value = value;
        }
    }
    /**
     * Default reporting mode, used until setValidationType changes it.
     */
    private ValidationType validationType = ValidationType.SDKValidation;


    /**
     * Receives every message as one string whose first field is an IabCallbackAction value,
     * followed by fields joined with IabJniParamSeparator.
     */
    public interface IabJniCallbackInterface {
        void callIabCSharpFunc(final String message);
    }

    // can't handle multi interfaces of for different purpose in onPurchasesUpdated (not big deal), use a enum to distinguish these messages passed to unity callback
    // if you need to add a new message type, append it to the following enum list.
    // if one message need to passed multi params, just join them with "##@##".
    public enum IabCallbackAction {
        /**
         * For example, a sync with two owned entitlements sends "12100##@##skuA|||skuB".
         */
        SyncFinished(12100),
        PurchaseFinished(12110),
        SubscriptionStatusChecked(12200);

        private int value;

        IabCallbackAction(int value) {
            this.value = value;
        }
    }
    private static final String IabJniParamSeparator = "##@##";

    /**
     * Builds the client with pending purchases enabled and this object as the purchase listener.
     * It then installs the configured public key and starts the connection. When setup succeeds,
     * the callback starts the full sync if it has not begun or was reset by a failure; otherwise
     * it only queries purchases again.
     */
    public BillingManager(Activity activity) {
        Log.d(LOG_TAG, "Creating Billing client.");
        mActivity = activity;
        mBillingClient = BillingClient.newBuilder(mActivity.getApplication())
                .enablePendingPurchases().setListener(this).build();
        // Must be set before any purchase arrives, because verifyValidSignature and the success
        // message both read this static field.
        BASE_64_ENCODED_PUBLIC_KEY = LBMaxAdsId.GOOGLE_IAB_SIGNATURE_BASE64;
        Log.d(LOG_TAG, "Starting setup.");
        // A freshly built client is not ready, so this path normally starts the connection.
        if (!mBillingClient.isReady()) {
            Log.d(LOG_TAG, "BillingService Start Connection on Start Up");
            startServiceConnection(new Runnable() {
                @Override
                public void run() {
                    Log.d(LOG_TAG, "BillingService Setup successful. ");
                    if (mSkuDetailsSyncStatus == SKU_SYNC_NOT_STARTED) {
                        querySkuDetailsOnStart();
                    } else {
                        queryPurchases(false);
                    }
                }
            });
        }
    }

    /**
     * The callback field is static, so the last callback set is shared by every instance.
     */
    public void setIabJniCallback(IabJniCallbackInterface callback) {
        mIabJniCallback = callback;
    }

    /**
     * Reports the stored subscription expiry in seconds. It is "0" if never written and "-1" after
     * a purchase query found no subscription. In SDKValidation mode nothing is sent when no
     * callback is set; for an unwritten expiry the message is "12200##@##0".
     */
    public void checkSubscriptionStatus() {
        if (validationType == ValidationType.SDKValidation) {
            if (mIabJniCallback != null) {
                String expiryTime = readSharedPreferences(SUBS_EXPIRY_TIME_KEY, "0");
                String msg = String.valueOf(IabCallbackAction.SubscriptionStatusChecked.value)
                              + IabJniParamSeparator + expiryTime;
                mIabJniCallback.callIabCSharpFunc(msg);
            }
        } else if (validationType == ValidationType.None) {
            String expiryTime = readSharedPreferences(SUBS_EXPIRY_TIME_KEY, "0");
            WJUtils.sendMessageToCpp(127, 0,  expiryTime);
        }
    }

    /**
     * Returns the "|||"-joined list last saved by syncIabInfo, or "" if nothing has been saved
     * yet.
     */
    public String getOwnedEntitlements() {
        return readSharedPreferences(OWNED_ENTITLEMENT_KEY, "");
    }

    /**
     * Reads the asset list, then queries details for in-app SKUs (consumables plus entitlements)
     * first; subscriptions are queried only after the in-app response arrives.
     */
    public void querySkuDetailsOnStart() {
        readLocalIabInfo();
        ArrayList<String> skuList = new ArrayList<String>();
        skuList.addAll(mOriginalConsumableSkuList);
        skuList.addAll(mOriginalEntitlementSkuList);

        if (skuList.size() > 0) {
            Log.d(LOG_TAG, "Query InApp IAB Item. Count : " + skuList.size());
            querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuList, this);
        } else  if (mOriginalSubsSkuList.size() > 0){
            mSkuDetailsSyncStatus = SKU_SYNC_INAPP_FINISHED;
            Log.d(LOG_TAG, "Query Subscription Item. Count : " + mOriginalSubsSkuList.size());
            querySkuDetailsAsync(BillingClient.SkuType.SUBS, mOriginalSubsSkuList, this);
        } else {
            Log.w(LOG_TAG, "No IAB Item in " +IAP_FILE_NAME + ". Please Check the File");
            mSkuDetailsSyncStatus = SKU_SYNC_SUBS_FINISHED;
            writeCacheIabFile();
            queryPurchases(false);
        }
    }

    /**
     * The current phase decides which map a response fills and what is queried next. An OK
     * response that arrives in the SUBS_FINISHED phase changes nothing.
     */
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // For example, with two in-app SKUs and one subscription, the first response fills
            // mInAppSkuDetailsMap and moves to INAPP_FINISHED. The second fills
            // mSubsSkuDetailsMap, moves to SUBS_FINISHED, writes the cache and queries purchases.
            if (mSkuDetailsSyncStatus == SKU_SYNC_NOT_STARTED) {
                for (SkuDetails detail : skuDetailsList) {
                    Log.d(LOG_TAG, "InApp Sku Detail : "+ detail);
                    mInAppSkuDetailsMap.put(detail.getSku(), detail);
                }
                if (mOriginalSubsSkuList.size() > 0) {
                    mSkuDetailsSyncStatus = SKU_SYNC_INAPP_FINISHED;
                    querySkuDetailsAsync(BillingClient.SkuType.SUBS, mOriginalSubsSkuList, this);
                } else {
                    mSkuDetailsSyncStatus = SKU_SYNC_SUBS_FINISHED;
                    writeCacheIabFile();
                    queryPurchases(false);
                }
            } else if (mSkuDetailsSyncStatus == SKU_SYNC_INAPP_FINISHED) {
                for (SkuDetails detail : skuDetailsList) {
                    Log.d(LOG_TAG, "Subscription Sku Detail : "+ detail);
                    mSubsSkuDetailsMap.put(detail.getSku(), detail);
                }
                mSkuDetailsSyncStatus = SKU_SYNC_SUBS_FINISHED;
                writeCacheIabFile();
                queryPurchases(false);
            }
        } else {
            // Clearing both maps and resetting the phase makes getSkuDetails return null, so no
            // purchase flow can start until a later sync completes.
            Log.d(LOG_TAG, "QUERY SKU Detail Failed. Status Code : " + billingResult.getResponseCode()
                    + ". Message : " + billingResult.getDebugMessage()
                    + ". Phase : " + mSkuDetailsSyncStatus);
            mInAppSkuDetailsMap.clear();
            mSubsSkuDetailsMap.clear();
            mSkuDetailsSyncStatus = SKU_SYNC_NOT_STARTED;
        }
    }

    /**
     * Parses the plist whose root is an array of dicts and sorts each dict's productID into one of
     * the three SKU lists by productType. IO and illegal-state errors are logged, and SKUs added
     * before the error stay in the lists.
     */
    public void readLocalIabInfo() {
        try {
            AssetManager am = mActivity.getAssets();
            InputStream is = am.open(IAP_FOLDER_PATH + "/" + IAP_FILE_NAME);
            PListXMLParser xmlParser = new PListXMLParser();
            xmlParser.setHandler(new PListXMLHandler());
            xmlParser.parse(is);
            PListXMLHandler xmlHandler = (PListXMLHandler) xmlParser.getHandler();
            Array topElement = (Array) xmlHandler.getPlist().getRootElement();
            String productIdKey = "productID";
            String productTypeKey = "productType";
            // Wrapped as the plist default, so an entry without productType counts as an
            // entitlement.
            String productType = "2";
            com.longevitysoft.android.xml.plist.domain.String default_value =
                    new com.longevitysoft.android.xml.plist.domain.String();
            default_value.setValue(productType);
            for (PListObject object : topElement) {
                Dict dict = (Dict) object;
                String skuId = dict.getConfiguration(productIdKey).getValue();

                // 1 - Consumable;  2 - Entitlement (Non-Consumable);  any other value - Subscription
                int type = Integer.parseInt(dict.getConfigurationWithDefault(productTypeKey, default_value).getValue());

                // Any productType other than 1 or 2, such as 3, makes the SKU a subscription.
                if (type == 1)
                    mOriginalConsumableSkuList.add(skuId);
                else if (type == 2) {
                    mOriginalEntitlementSkuList.add(skuId);
                }else {
                    mOriginalSubsSkuList.add(skuId);
                }

                Log.d(LOG_TAG, "Read Local Iab Info - Iab ID : " + skuId + ", Iab Type - " + type);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "Read Local Iab Info Error - IOException.");
        } catch(IllegalStateException exception) {
            exception.printStackTrace();
            Log.d(LOG_TAG, "Read Local Iab Info Error - IllegalStateException.");
        }
    }

    /**
     * Rewrites the cached plist from the fetched details, writing in-app entries before
     * subscription entries, each in HashMap order. It returns false on an IO error.
     */
    public boolean writeCacheIabFile() {
        String cacheIabFilePath = mActivity.getExternalFilesDir(null) + "/" + IAP_FOLDER_PATH + "/" + IAP_FILE_NAME;
        Log.d(LOG_TAG, "Write IAB Cache File to " + cacheIabFilePath);
        try {
            // get the first part til "/"
            File folder = new File(cacheIabFilePath.substring(0, cacheIabFilePath.lastIndexOf('/')));
            if (!folder.exists()) {
                folder.mkdirs();
            }
            FileWriter fstream = new FileWriter(cacheIabFilePath, false);
            BufferedWriter out = new BufferedWriter(fstream);
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            out.write("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n");
            out.write("<plist version=\"1.0\">\n");
            out.write("<array>\n");
            for (String sku : mInAppSkuDetailsMap.keySet()) {
                out.write(buildSkuInfoString(mInAppSkuDetailsMap.get(sku)));
            }
            for (String sku : mSubsSkuDetailsMap.keySet()) {
                out.write(buildSkuInfoString(mSubsSkuDetailsMap.get(sku)));
            }
            out.write("</array>\n");
            out.write("</plist>");
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The SKU id fills the name, ID and description fields. The price number comes from micros,
     * for example 990000 micros gives 0.99, and the formatted price and currency code are copied
     * as given.
     */
    private String buildSkuInfoString(SkuDetails skuDetails) {
        return "\t<dict>\n"
               + "\t\t<key>productName</key>\n"
               + "\t\t<string>" + skuDetails.getSku() + "</string>\n"
               + "\t\t<key>productID</key>\n"
               + "\t\t<string>" + skuDetails.getSku() + "</string>\n"
               + "\t\t<key>productDescription</key>\n"
               + "\t\t<string>" + skuDetails.getSku() + "</string>\n"
               + "\t\t<key>productPriceNumber</key>\n"
               + "\t\t<string>" + skuDetails.getPriceAmountMicros() / 1000000f + "</string>\n"
               + "\t\t<key>productPrice</key>\n"
               + "\t\t<string>" + skuDetails.getPrice() + "</string>\n"
               + "\t\t<key>productCurrencyCode</key>\n"
               + "\t\t<string>" + skuDetails.getPriceCurrencyCode() + "</string>\n"
               + "\t</dict>\n";
    }

    /**
     * OK responses send each purchase through handlePurchase. ITEM_ALREADY_OWNED reports a
     * non-consumable as repeated or delivered, while an owned consumable triggers a consume query.
     * Every other code shows the failure dialog and reports a cancel or a general error.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.d(LOG_TAG, "Purchase Result - Code : " + billingResult.getResponseCode()
                       + ", Message : " + billingResult.getDebugMessage());

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
        	    // The check uses the SKU recorded when the flow was launched. A consumable goes to
        	    // queryPurchases(true), which consumes the owned copy so it can be bought again.
        	    if (mOriginalConsumableSkuList.contains(mCurrentPurchaseSkuId) == false) {
        	        // subscription purchase might reach here
        	        String msgTitle = mActivity.getString(R.string.purchase_success_title);
                String msgDetail = mActivity.getString(R.string.purchase_owned_msg);
                alert(mActivity, msgTitle, msgDetail);
                if (validationType == ValidationType.SDKValidation) {
                    // if purchase callback and purchased items callback are guaranteed to have the same order, we can write a stack class to hold all the received purchases.
                    // but that is not the case, so for Entitilent item with SDKValidation, we use a different path to write plist.
                    // the following line are mainly for subscription item only.
                    sendPurchaseResultWithSDKValidation(null, IabResult.RepeatedPurchase);
                } else if (validationType == ValidationType.None) {
                    onSuccessfulPurchaseWithoutValidation(mCurrentPurchaseSkuId);
                }
            } else {
            	    // this is a consumable one, query purchases so the owned order gets consumed.
                queryPurchases(true);
        	    }
        } else {
            // The failure dialog is shown for user cancels as well as for errors.
            String msgTitle = mActivity.getString(R.string.purchase_fail_title);
            String msgDetail = mActivity.getString(R.string.purchase_fail_msg);
            alert(mActivity, msgTitle, msgDetail);
            // In None mode native code gets "1" for a cancel and "2" for any other failure.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                if (validationType == ValidationType.SDKValidation) {
                    sendPurchaseResultWithSDKValidation(null, IabResult.UserCancelled);
                } else if (validationType == ValidationType.None) {
                    WJUtils.sendMessageToCpp(129, 0, "1");
                }
            } else {
                if (validationType == ValidationType.SDKValidation) {
                    sendPurchaseResultWithSDKValidation(null, IabResult.Other);
                } else if (validationType == ValidationType.None) {
                    WJUtils.sendMessageToCpp(129, 0, "2");
                }
            }
        }
    }

    /**
     * Public entry point for starting a purchase by product id.
     */
    public void purchaseItem(String productId) {
        initiatePurchaseFlow(productId);
    }

    /**
     * A SKU listed as a subscription uses SUBS; everything else, unknown ids included, is looked
     * up as INAPP.
     */
    public void initiatePurchaseFlow(String skuId) {
        // billingType is either BillingClient.SkuType.SUBS or BillingClient.SkuType.INAPP
        String billingType = mOriginalSubsSkuList.contains(skuId) ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
        initiatePurchaseFlow(skuId, billingType);
    }

    public void initiatePurchaseFlow(String skuId, String billingType) {
        initiatePurchaseFlow(skuId, null, billingType);
    }

    /**
     * Looks up the cached details for the SKU and launches the billing flow with them through
     * executeServiceRequest. When details are missing, because sync is unfinished or the SKU is
     * unknown for that type, it only logs and returns without any callback.
     */
    public void initiatePurchaseFlow(final String skuId, final String oldSku, final String billingType) {
        final SkuDetails targetSkuDetails = getSkuDetails(skuId, billingType);
        if (targetSkuDetails == null) {
            Log.e(LOG_TAG, "Unknown SKU " + skuId + " For Purchase.");
            return;
        }
        // Recorded before launch so the purchase result handler can name the item when the result
        // carries no purchase.
        mCurrentPurchaseSkuId = skuId;
        Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {
                Log.d(LOG_TAG, "Launching in-app purchase flow. Replace old SKU? " + (oldSku != null));
                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(targetSkuDetails)
                        .build();
                mBillingClient.launchBillingFlow(mActivity, purchaseParams);
            }
        };
        executeServiceRequest( purchaseFlowRequest);
    }

    /**
     * Returns the cached details of the SKU, or null if the details are not synced yet
     * or the SKU is unknown for the given billing type.
     */
    public SkuDetails getSkuDetails(String skuId, String billingType) {
        if (mSkuDetailsSyncStatus != SKU_SYNC_SUBS_FINISHED) {
            return null;
        } else if (billingType.equals(BillingClient.SkuType.INAPP) && mInAppSkuDetailsMap.containsKey(skuId)) {
            return mInAppSkuDetailsMap.get(skuId);
        } else if (billingType.equals(BillingClient.SkuType.SUBS) && mSubsSkuDetailsMap.containsKey(skuId)) {
            return mSubsSkuDetailsMap.get(skuId);
        }
        return null;
    }

    public Context getContext() {
        return mActivity;
    }

    /**
     * The connection is ended only when the client is ready. After that mBillingClient is null,
     * and onQueryPurchasesFinished drops any result that arrives later.
     */
    public void destroy() {
        Log.d(LOG_TAG, "Destroying the manager.");

        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * Builds the details request inside a runnable, so that executeServiceRequest can run it now
     * or after reconnecting.
     */
    public void querySkuDetailsAsync(final @BillingClient.SkuType String itemType, final List<String> skuList,
                                     final SkuDetailsResponseListener listener) {
        // Creating a runnable from the request to use it inside our connection retry policy below
        Runnable queryRequest = new Runnable() {
            @Override
            public void run() {
                // Query the purchase async
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(itemType);
                mBillingClient.querySkuDetailsAsync(params.build(), listener);
            }
        };

        executeServiceRequest(queryRequest);
    }

    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    /**
     * Verifies the signature first and drops bad purchases. It takes the last SKU listed in the
     * purchase and routes by list membership, so a SKU in neither the consumable nor the
     * entitlement list is handled as a subscription. Pending purchases take no action here.
     */
    private void handlePurchase(Purchase purchase) {
        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            // Invalid purchase
            Log.i(LOG_TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }
        Log.d(LOG_TAG, "Got a verified purchase: " + purchase);
        String skuId = "";
        // The loop leaves the last SKU in skuId; an empty SKU list leaves "".
        for (String purSkuId : purchase.getSkus()) {
            skuId = purSkuId;
        }
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (mOriginalConsumableSkuList.contains(skuId)) {
                handleConsumablePurchase(purchase, skuId);
            } else if (mOriginalEntitlementSkuList.contains(skuId)) {
                handleEntitlementPurchase(purchase, skuId);
            } else {
                handleSubscriptionPurchase(purchase, skuId);
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            // Here you can confirm to the user that they've started the pending
            // purchase, and to complete it, they should follow instructions that
            // are given to them. You can also choose to remind the user in the
            // future to complete the purchase if you detect that it is still
            // pending.
        }
    }

    /**
     * In SDKValidation mode success is only reported, and consumption waits for
     * finishTransaction's consume query. In None mode native code is notified and the token is
     * consumed at once.
     */
    private void handleConsumablePurchase(Purchase purchase, String skuId) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (validationType == ValidationType.SDKValidation) {
                sendPurchaseResultWithSDKValidation(purchase, IabResult.Success);
            } else if (validationType == ValidationType.None) {
                onSuccessfulPurchaseWithoutValidation(skuId);
                consumeAsync(purchase);
            }
        }
    }

    /**
     * In SDKValidation mode only the receipt is reported; acknowledgement comes later, when a
     * purchase query finds it unacknowledged. In None mode it is delivered and acknowledged here.
     */
    private void handleEntitlementPurchase(Purchase purchase, String skuId) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (validationType == ValidationType.SDKValidation) {
                sendPurchaseResultWithSDKValidation(purchase, IabResult.Success);
            } else if (validationType == ValidationType.None) {
                onSuccessfulPurchaseWithoutValidation(skuId);
                if (purchase.isAcknowledged() == false) {
                    acknowledgeAsync(purchase);
                }
            }
        }
    }

    /**
     * The expiry is computed before reporting, so the stored time is current when the callback or
     * native code reads it. In SDKValidation mode the report is RepeatedPurchase, which carries
     * only the SKU. Acknowledgement happens in both modes.
     */
    private void handleSubscriptionPurchase(Purchase purchase, String skuId) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            calcSubscriptionExpiryTime(purchase, skuId);
            if (validationType == ValidationType.SDKValidation) {
                sendPurchaseResultWithSDKValidation(purchase, IabResult.RepeatedPurchase);
            } else if (validationType == ValidationType.None) {
                onSuccessfulPurchaseWithoutValidation(skuId);
            }
            if (purchase.isAcknowledged() == false) {
                acknowledgeAsync(purchase);
            }
        }
    }

    /**
     * Runs a consume query. Its result handler consumes an owned consumable whose SKU equals
     * mCurrentPurchaseSkuId and does not run the startup sync.
     */
    public void finishTransaction(final String skuId) {
        Log.d(LOG_TAG, "Finish Transaction Call From Unity.");
        queryPurchases(true);
    }


    /**
     * A success message carries action, result, SKU, public key, purchase JSON, signature and
     * token, for example "12110##@##0##@##sku##@##key##@##json##@##sig##@##token". Other results
     * send only "12110##@##100##@##sku", using mCurrentPurchaseSkuId. It returns silently when no
     * callback is set or a success arrives without a purchase.
     */
    public void sendPurchaseResultWithSDKValidation(Purchase purchase, IabResult iabResult) {
        if (iabResult == IabResult.Success && purchase == null) {
            Log.w(LOG_TAG, "Iab Result is Successful but Purchase is null");
            return;
        }
		if (mIabJniCallback == null) {
            Log.w(LOG_TAG, "Unity Callback is not set.");
            return;
        }
        if (iabResult == IabResult.Success) {
            String skuId = "";
            for (String purSkuId : purchase.getSkus()) {
                skuId = purSkuId;
            }
            String msg = IabCallbackAction.PurchaseFinished.value
                    + IabJniParamSeparator + IabResult.Success.value
                    + IabJniParamSeparator + skuId
                    + IabJniParamSeparator + BASE_64_ENCODED_PUBLIC_KEY
                    + IabJniParamSeparator + purchase.getOriginalJson()
                    + IabJniParamSeparator + purchase.getSignature()
                    + IabJniParamSeparator + purchase.getPurchaseToken();
            mIabJniCallback.callIabCSharpFunc(msg);
        } else {
        	    // android calls back this message in both cancel payment situation and payment error situation.
            String msg = IabCallbackAction.PurchaseFinished.value
                    + IabJniParamSeparator + iabResult.value
                    + IabJniParamSeparator + mCurrentPurchaseSkuId;
            mIabJniCallback.callIabCSharpFunc(msg);
        }
    }

    /**
     * Hands the SKU to native code through WJUtils.
     */
    public void onSuccessfulPurchaseWithoutValidation(String skuId) {
        WJUtils.sendMessageToCpp(11, skuId);
    }
    
    /**
     * Works in seconds. The first time it runs, it stores the purchase time and uses the
     * introductory period if there is one, else the full period. Later, the same purchase time
     * with an introductory period keeps the intro expiry, and any other purchase time means a
     * renewal. Example: time 1000, P1M, intro P7D gives 1000+604800=605800; a renewal at 3000000
     * gives 3000000+2678400=5678400.
     */
    public void calcSubscriptionExpiryTime(Purchase purchase, String skuId) {
    	    long purchaseTime = purchase.getPurchaseTime() / 1000;
        // introductoryPricePeriod is 0 for a SKU with no introductory period. The lookup throws
        // NullPointerException if the SKU has no entry in mSubsSkuDetailsMap.
        long subscriptionPeriod = parseISO8601TimePeriod(mSubsSkuDetailsMap.get(skuId).getSubscriptionPeriod());
        long introductoryPricePeriod = parseISO8601TimePeriod(mSubsSkuDetailsMap.get(skuId).getIntroductoryPricePeriod());
        // The stored purchase time is "0" until the first subscription is seen, and it is reset to
        // "0" by any purchase query that finds no subscription.
        long originalSubsPurchaseTime = Long.parseLong(readSharedPreferences(SUBS_PURCHASE_TIME_KEY, "0"));

        long expiryTime = 0;
        if (originalSubsPurchaseTime == 0) {
            writeSharedPreferences(SUBS_PURCHASE_TIME_KEY, String.valueOf(purchaseTime));
            if (introductoryPricePeriod <= 0) {
                expiryTime = purchaseTime + subscriptionPeriod;
            } else {
                expiryTime = purchaseTime + introductoryPricePeriod;
            }
        } else {
            // A matching purchase time means this is the same first purchase seen again, so its
            // introductory expiry must not be replaced by the longer full period.
            if (purchaseTime == originalSubsPurchaseTime && introductoryPricePeriod > 0) {
                expiryTime = purchaseTime + introductoryPricePeriod;
            } else {
                expiryTime = purchaseTime + subscriptionPeriod;
            }
        }
        // The result is stored as a string of seconds and later read back by
        // checkSubscriptionStatus.
        writeSharedPreferences(SUBS_EXPIRY_TIME_KEY, String.valueOf(expiryTime));
        Log.d(LOG_TAG, "Set Subscription Expiry Time : " + expiryTime);
    }

    /**
     * Months count as 31 days and years as 366, so P3M is 92*86400 = 7948800 seconds and P1Y is
     * 31622400. An empty string, as for a SKU without an introductory period, falls to the warning
     * branch and returns 0.
     */
    private long parseISO8601TimePeriod(String isoFormat) {
        // Only a fixed set of periods is recognized; any other period yields 0 seconds.
        if (isoFormat.equalsIgnoreCase("P3D")) {
            return 3 * 24 * 3600;
        } else if (isoFormat.equalsIgnoreCase("P7D") || isoFormat.equalsIgnoreCase("P1W")) {
            return 7 * 24 * 3600;
        } else if (isoFormat.equalsIgnoreCase("P1M")) {
            return 31 * 24 * 3600;
        } else if (isoFormat.equalsIgnoreCase("P3M")) {
            return 92 * 24 * 3600;
        } else if (isoFormat.equalsIgnoreCase("P6M")) {
            return 183 * 24 * 3600;
        } else if (isoFormat.equalsIgnoreCase("P1Y")) {
            return 366 * 24 * 3600;
        } else {
            Log.w(LOG_TAG, "The Time Period " + isoFormat + " Is Not In the Known List.");
        }
        return 0;
    }

    /**
     * The set is created on the first call. Each later call with a token already in the set
     * returns without sending a second request; otherwise the token is added before the request
     * runs.
     */
    public void consumeAsync(final Purchase purchase) {
        // This is an asynchronous call that will consume the item.
        final String purchaseToken = purchase.getPurchaseToken();

        if (mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(purchaseToken)) {
            Log.i(LOG_TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        mTokensToBeConsumed.add(purchaseToken);
        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
                consumeParams.setPurchaseToken(purchaseToken);
                mBillingClient.consumeAsync(consumeParams.build(), mConsumeResponseListener);
            }
        };

        executeServiceRequest(consumeRequest);
    }

    /**
     * No duplicate check is made here; the response is only logged.
     */
    public void acknowledgeAsync(final Purchase purchase) {
        final String purchaseToken = purchase.getPurchaseToken();
        Runnable acknowledgeRequest = new Runnable() {
            @Override
            public void run() {
                AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
                mBillingClient.acknowledgePurchase(acknowledgeParams, mAcknowledgePurchaseResponseListener);
            }
        };

        executeServiceRequest(acknowledgeRequest);
    }

    /**
     * The token is removed whatever the response code, so the same token can be scheduled again by
     * a later query.
     */
    private ConsumeResponseListener mConsumeResponseListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult result, String purchaseToken) {
            Log.i(LOG_TAG, "Purchase Successfully Consumed : " + purchaseToken);
            mTokensToBeConsumed.remove(purchaseToken);
        }
    };

    /**
     * The acknowledge result is only logged; nothing is retried here.
     */
    private AcknowledgePurchaseResponseListener mAcknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult result) {
            Log.d(LOG_TAG, "Acknowledge Purchase Result : " + result.getResponseCode());
        }
    };

    /**
     * Handle a result from querying of purchases and update the owned items and subscription state
     */
    private void onQueryPurchasesFinished(BillingResult result, List<Purchase> purchases) {
        // Have we been disposed of in the meantime? If so, or bad result code, then quit
        if (mBillingClient == null || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w(LOG_TAG, "Billing client was null or result code (" + result.getResponseCode()
                           + ") was bad - quitting");
            return;
        }
        // Purchases that are not PURCHASED or whose signature fails are skipped before any SKU
        // routing.
        Log.d(LOG_TAG, "Query inventory was successful.");
        String skuId = null;
        // Stays false unless a listed subscription is seen, and that decides whether the stored
        // subscription times are reset.
        boolean hasSubsQueryResp = false;

        // Update the purchases inventory with new list of purchases
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    Log.w(LOG_TAG, "Purchase with Unusual State : " + purchase.getPurchaseState());
                    continue;
                }
                if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    Log.i(LOG_TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
                    continue;
                }
                skuId = "";
                for (String purSkuId : purchase.getSkus()) {
                    skuId = purSkuId;
                }
                // In a normal query every SKU enters this branch; consumables match neither inner
                // test and are left untouched. In a consume query a consumable skips it and is
                // consumed only when it matches mCurrentPurchaseSkuId. Entitlements are consumed
                // in test mode and otherwise acknowledged if needed and recorded.
                if (!(mOriginalConsumableSkuList.contains(skuId)) || !mConsumeWhenQueryFinished) {
                    if (mOriginalEntitlementSkuList.contains(skuId)) {
                        if (mConsumeEntitlementInTesting) {
                            consumeAsync(purchase);
                        }  else {
                            if (!purchase.isAcknowledged()) {
                                acknowledgeAsync(purchase);
                            }
                            mOwnedEntitlements.add(skuId);
                        }
                    } else if (mOriginalSubsSkuList.contains(skuId)) {
                        hasSubsQueryResp = true;
                        if (!purchase.isAcknowledged()) {
                            acknowledgeAsync(purchase);
                        }
                        calcSubscriptionExpiryTime(purchase, skuId);
                    }
                } else if (mCurrentPurchaseSkuId != null && mCurrentPurchaseSkuId.equals(skuId)) {
                    consumeAsync(purchase);
                }
            }
        }
        // With no subscription in the result, the purchase time becomes "0" and the expiry "-1",
        // so the next subscription seen is treated as a first purchase.
        if (!hasSubsQueryResp) {
            writeSharedPreferences(SUBS_PURCHASE_TIME_KEY, "0");
            writeSharedPreferences(SUBS_EXPIRY_TIME_KEY, "-1");
        }
        // inform unity once, after the query made on start up
        if (!mConsumeWhenQueryFinished && mQueryOnStartUpFinished == false){
            mQueryOnStartUpFinished = true;
            syncIabInfo();
        }

    }

    /**
     * Does nothing until the startup purchase query finishes. It joins owned entitlements with
     * "|||" and saves them; with none it sends "NoEntitlement" and leaves the saved list as it
     * was. The order follows the HashSet.
     */
    public void syncIabInfo() {
        if (mQueryOnStartUpFinished == false) {
            return;
        }
        String iabInfoStr = "NoEntitlement";
        if (mOwnedEntitlements.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (String sku : mOwnedEntitlements) {
                sb.append(sku);
                sb.append("|||");
            }
            // Trims the trailing separator: "a|||b|||" has length 8, and dropping 3 leaves
            // "a|||b".
            iabInfoStr = sb.substring(0, sb.length() - 3);
            writeSharedPreferences(OWNED_ENTITLEMENT_KEY, iabInfoStr);

        }
        if (mIabJniCallback != null) {
            StringBuilder strValue = new StringBuilder();
            strValue.append(IabCallbackAction.SyncFinished.value);
            strValue.append(IabJniParamSeparator);
            strValue.append(iabInfoStr);
            mIabJniCallback.callIabCSharpFunc(strValue.toString());
            Log.d(LOG_TAG, "Owned Entitlements : " +strValue.toString());
        }
    }


    /**
     * Calls the client directly rather than through executeServiceRequest, so it needs a live
     * mBillingClient.
     */
    public boolean areSubscriptionsSupported() {
        BillingResult result = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w(LOG_TAG, "areSubscriptionsSupported() got an error response: " + result.getResponseCode());
        }
        return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Sets the flag immediately, but it is read when the result arrives, so a second call made
     * before then decides how the earlier result is handled. In-app purchases are queried first,
     * then subscriptions if supported.
     */
    public void queryPurchases(final boolean consumeWhenQuery) {
        mConsumeWhenQueryFinished = consumeWhenQuery;
        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                final long time = System.currentTimeMillis();
                mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(final BillingResult billingResult, final List<Purchase> purchasesList) {
                                Log.i(LOG_TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - time)
                                        + "ms");
                                // If there are subscriptions supported, we add subscription rows as well
                                if (areSubscriptionsSupported()) {
                                    mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
                                        @Override
                                        public void onQueryPurchasesResponse(final BillingResult subsResult, final List<Purchase> subscriptionPurchases) {
                                            Log.i(LOG_TAG, "Querying purchases and subscriptions elapsed time: " + (System.currentTimeMillis() - time) + "ms");
                                            Log.i(LOG_TAG, "Querying subscriptions result code: "
                                                    + subsResult.getResponseCode());
                                            if (subsResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                // Subscriptions are merged into the in-app list, and
                                                // the finish handler receives the in-app
                                                // BillingResult, so a failed subscription query only
                                                // drops subscription entries.
                                                purchasesList.addAll(subscriptionPurchases);
                                            } else {
                                                Log.e(LOG_TAG, "Got an error response trying to query subscription purchases");
                                            }
                                            onQueryPurchasesFinished(billingResult, purchasesList);
                                        }
                                    });
                                } else {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        Log.i(LOG_TAG, "Skipped subscription purchases query since they are not supported");
                                    } else {
                                        Log.w(LOG_TAG, "queryPurchases() got an error response code: " + billingResult.getResponseCode());
                                    }
                                    onQueryPurchasesFinished(billingResult, purchasesList);
                                }
                            }
                        }
                );
            }
        };
        executeServiceRequest( queryToExecute);
    }

    /**
     * executeOnSuccess runs inside the setup callback and only for an OK result; the response code
     * is recorded for every result.
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(LOG_TAG, "Setup finished. Response code: " + billingResult.getResponseCode());

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
                mBillingClientResponseCode = billingResult.getResponseCode();
            }

            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * When the flag is false the request is handed to startServiceConnection, so it runs only if
     * that setup succeeds; on a failed setup it is dropped.
     */
    private void executeServiceRequest( Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect and run the request on success.
            startServiceConnection(runnable);
        }
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     * <p>Note: It's strongly recommended to perform such check on your backend since hackers can
     * replace this method with "constant true" if they decompile/rebuild your app.
     * </p>
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        // Fail loudly if the placeholder public key was never replaced
        if (BASE_64_ENCODED_PUBLIC_KEY.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException("Please update your app's public key at: " + "BASE_64_ENCODED_PUBLIC_KEY");
        }

        // An IOException counts as a failed check, so the purchase is skipped like one with a bad
        // signature.
        try {
            return Security.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    /**
     * Posts the dialog to the UI thread so it can be called from billing callbacks; the neutral
     * button only closes it.
     */
    public static void alert(final Activity activity, final String title, final String message) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String okButtonText = activity.getApplicationContext().getString(R.string.ok_button_text);

                AlertDialog.Builder bld = new AlertDialog.Builder(activity);
                bld.setTitle(title);
                bld.setMessage(message);

                bld.setNeutralButton(okButtonText, null);
                AlertDialog dialog = bld.create();
                dialog.show();
                // Applied after show(), once the dialog window exists.
                wrapperDialog(dialog);
            }
        });
    }

    /**
     * On API 19 and above, sets immersive flags so the navigation bar stays hidden while the
     * dialog is up. Any exception, such as a missing window, is logged and ignored.
     */
    private static void wrapperDialog(Dialog dlg){
        try{
            View decorView=dlg.getWindow().getDecorView();
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
            }
        }catch (Exception e){
            LogUtils.D("dialog window full failed.");
        }
    }

    /**
     * apply() writes in the background. The private "userdatas" file is the same one
     * readSharedPreferences reads.
     */
    private void writeSharedPreferences (String key, String value){
        SharedPreferences.Editor info=mActivity.getSharedPreferences("userdatas", Context.MODE_PRIVATE).edit();
        info.putString(key, value);
        info.apply();
    }

    /**
     * Returns defaultMsg when the key has never been written.
     */
    private String readSharedPreferences (String key, String defaultMsg){
        SharedPreferences pref=mActivity.getSharedPreferences("userdatas", Context.MODE_PRIVATE);
        return pref.getString(key, defaultMsg);
    }
}
