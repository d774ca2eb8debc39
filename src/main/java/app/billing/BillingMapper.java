/*
 * Converts billing data into the app's own value types: an integer response code and debug message
 * become a BillingResultInfo, each purchase record's JSON is parsed into a PurchaseInfo with
 * optional account identifiers and pending-update details, and ProductInfo entries become
 * ProductParams. The static methods share no state, so they can be called in any order. Missing
 * required values end in NullPointerException, while most optional JSON fields fall back to
 * defaults.
 */
package app.billing;

import android.text.TextUtils;

import app.billing.data.AccountIdentifierInfo;
import app.billing.data.BillingResultInfo;
import app.billing.data.PendingPurchaseInfo;
import app.billing.data.ProductInfo;
import app.billing.data.PurchaseInfo;
import app.billing.data.PurchaseState;
import app.billing.data.ResponseCode;
import app.billing.request.AccountIdentifiers;
import app.billing.request.BillingResult;
import app.billing.request.ProductParams;
import app.billing.request.PurchaseRecord;
import app.billing.update.PendingPurchaseUpdate;
import app.diag.Log2;
import app.util.CollectionUtils;
import app.util.EmptyList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BillingMapper {
    /**
     * Code 12 is checked before the switch and becomes NETWORK_ERROR; -2 through 8 each map to a
     * named ResponseCode, and any other code, e.g. 42, falls to ERROR, the same result as code 6.
     * A null result or null debugMessage throws NullPointerException; the timestamp is passed
     * through unchanged.
     */
    public static final BillingResultInfo toBillingResult(BillingResult billingResult) {
        ResponseCode response;
        Objects.requireNonNull(billingResult);
        int responseCode = billingResult.responseCode;
        if (responseCode != 12) {
            switch (responseCode) {
                case -2:
                    response = ResponseCode.FEATURE_NOT_SUPPORTED;
                    break;
                case -1:
                    response = ResponseCode.SERVICE_DISCONNECTED;
                    break;
                case 0:
                    response = ResponseCode.OK;
                    break;
                case 1:
                    response = ResponseCode.USER_CANCELED;
                    break;
                case 2:
                    response = ResponseCode.SERVICE_UNAVAILABLE;
                    break;
                case 3:
                    response = ResponseCode.BILLING_UNAVAILABLE;
                    break;
                case 4:
                    response = ResponseCode.ITEM_UNAVAILABLE;
                    break;
                case 5:
                    response = ResponseCode.DEVELOPER_ERROR;
                    break;
                case 6:
                    response = ResponseCode.ERROR;
                    break;
                case 7:
                    response = ResponseCode.ITEM_ALREADY_OWNED;
                    break;
                case 8:
                    response = ResponseCode.ITEM_NOT_OWNED;
                    break;
                default:
                    response = ResponseCode.ERROR;
                    break;
            }
        } else {
            response = ResponseCode.NETWORK_ERROR;
        }
        String responseMessage = billingResult.debugMessage;
        Objects.requireNonNull(responseMessage);
        return new BillingResultInfo(response, responseMessage, billingResult.timestamp);
    }

    /**
     * Builds one PurchaseInfo per record, keeping input order and size; a null list yields the
     * shared EmptyList.INSTANCE rather than a new list. A null element, null originalJson or null
     * signature throws NullPointerException and abandons the whole conversion.
     */
    public static final List toPurchases(List records) {
        List result;
        if (records != null) {
            ArrayList purchases = new ArrayList(CollectionUtils.size(records));
            Iterator iterator = records.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                AccountIdentifierInfo accountInfo;
                PurchaseRecord record = (PurchaseRecord) iterator.next();
                Objects.requireNonNull(record);
                JSONObject purchaseJson = record.json;
                String obfuscatedAccountId = purchaseJson.optString("obfuscatedAccountId");
                String obfuscatedProfileId = purchaseJson.optString("obfuscatedProfileId");
                // An AccountIdentifiers is built only when at least one of the two IDs is
                // non-null, and its fields are then copied into the AccountIdentifierInfo;
                // otherwise accountInfo stays null.
                AccountIdentifiers accountIdentifier = (obfuscatedAccountId == null && obfuscatedProfileId == null) ? null : new AccountIdentifiers(obfuscatedAccountId, obfuscatedProfileId);
                if (accountIdentifier != null) {
                    accountInfo = new AccountIdentifierInfo(accountIdentifier.obfuscatedAccountId, accountIdentifier.obfuscatedProfileId);
                } else {
                    accountInfo = null;
                }
                JSONObject pendingUpdatePayload = purchaseJson.optJSONObject("pendingPurchaseUpdate");
                // Pending-update data exists only when pendingPurchaseUpdate holds a JSON object;
                // an absent key or a non-object value leaves pendingUpdate null.
                PendingPurchaseUpdate pendingInfo = pendingUpdatePayload != null ? new PendingPurchaseUpdate(12, pendingUpdatePayload) : null;
                PendingPurchaseInfo pendingUpdate = null;
                if (pendingInfo != null) {
                    JSONObject json = (JSONObject) pendingInfo.json;
                    ArrayList productIds = new ArrayList();
                    // Elements are read by index with optString, keeping the array's order; a
                    // missing or non-array productIds leaves the list empty.
                    if (json.has("productIds")) {
                        JSONArray array = json.optJSONArray("productIds");
                        if (array != null) {
                            int size = array.length();
                            Integer index = 0;
                            while (index.intValue() < size) {
                                productIds.add(array.optString(index.intValue()));
                                index = Integer.valueOf(index.intValue() + 1);
                            }
                        }
                    }
                    String purchaseToken = json.optString("purchaseToken");
                    Objects.requireNonNull(purchaseToken);
                    pendingUpdate = new PendingPurchaseInfo(purchaseToken, productIds);
                }
                String orderId = purchaseJson.optString("orderId");
                // TextUtils.isEmpty covers both a missing and an empty orderId, so "orderId": ""
                // is stored as null.
                if (true == TextUtils.isEmpty(orderId)) {
                    orderId = null;
                }
                String packageName = purchaseJson.optString("packageName");
                Objects.requireNonNull(packageName);
                // Prefers the token key and falls back to purchaseToken: JSON holding only
                // "purchaseToken": "abc" yields token "abc".
                String token = purchaseJson.optString("token", purchaseJson.optString("purchaseToken"));
                Objects.requireNonNull(token);
                String originalJson = record.originalJson;
                Objects.requireNonNull(originalJson);
                ArrayList purchaseProductIds = new ArrayList();
                // A productIds array takes priority over a single productId; because this is an
                // else-if, a productIds key holding a non-array value leaves the list empty even
                // when productId is present.
                if (purchaseJson.has("productIds")) {
                    JSONArray productIdArray = purchaseJson.optJSONArray("productIds");
                    if (productIdArray != null) {
                        int productIdCount = productIdArray.length();
                        Integer productIndex = 0;
                        while (productIndex.intValue() < productIdCount) {
                            purchaseProductIds.add(productIdArray.optString(productIndex.intValue()));
                            productIndex = Integer.valueOf(productIndex.intValue() + 1);
                        }
                    }
                } else if (purchaseJson.has("productId")) {
                    purchaseProductIds.add(purchaseJson.optString("productId"));
                }
                boolean autoRenewing = purchaseJson.optBoolean("autoRenewing");
                String signature = record.signature;
                Objects.requireNonNull(signature);
                String developerPayload = purchaseJson.optString("developerPayload");
                Objects.requireNonNull(developerPayload);
                // A missing acknowledged counts as true and a missing quantity as 1; the int
                // quantity is widened to long.
                boolean acknowledged = purchaseJson.optBoolean("acknowledged", true);
                long quantity = purchaseJson.optInt("quantity", 1);
                PurchaseState state = null;
                // A purchase state of 4 marks a pending purchase.
                switch (purchaseJson.optInt("purchaseState", 1) != 4 ? 1 : 2) {
                    case 1:
                        state = PurchaseState.PURCHASED;
                        break;
                    case 2:
                        state = PurchaseState.PENDING;
                        break;
                    default:
                        state = PurchaseState.UNSPECIFIED;
                        break;
                }
                purchases.add(new PurchaseInfo(orderId, packageName, purchaseJson.optLong("purchaseTime"), token, originalJson, purchaseProductIds, autoRenewing, signature, developerPayload, acknowledged, quantity, state, accountInfo, pendingUpdate));
            }
            result = purchases;
        } else {
            result = EmptyList.INSTANCE;
        }
        return result;
    }

    /**
     * Returns null instead of a partial list as soon as one product fails validation, so a null
     * result means some product was rejected. A null list or null element throws
     * NullPointerException.
     */
    public static final ArrayList toProductParams(List products) {
        ArrayList params = new ArrayList(CollectionUtils.size(products));
        Iterator iterator = products.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            Object item = iterator.next();
            AccountIdentifiers builder = new AccountIdentifiers();
            ProductInfo product = (ProductInfo) item;
            Objects.requireNonNull(product);
            builder.obfuscatedAccountId = product.productId;
            String productType;
            int typeOrdinal = product.productType.ordinal();
            // Ordinal 0 maps to "inapp" and 1 to "subs"; any other ordinal throws before the
            // product is added.
            switch (typeOrdinal) {
                case 0:
                    productType = "inapp";
                    break;
                case 1:
                    productType = "subs";
                    break;
                default:
                    throw new com.google.android.gms.internal.mlkit_vision_mediapipe.d1_2();
            }
            builder.obfuscatedProfileId = productType;
            boolean hasError = false;
            if ("first_party".equals(builder.obfuscatedProfileId)) {
                Log2.error("Serialized doc id must be provided for first party products.");
                hasError = true;
            } else if (builder.obfuscatedAccountId == null) {
                Log2.error("Product id must be provided.");
                hasError = true;
            }
            if (hasError) {
                return null;
            }
            params.add(new ProductParams(builder));
        }
        return params;
    }
}
