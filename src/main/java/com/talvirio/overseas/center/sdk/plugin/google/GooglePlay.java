/*
 * Runs Google Play Billing purchases through one shared instance. init builds the BillingClient
 * with purListener, connects, and then re-checks in-app purchases left unacknowledged from earlier
 * sessions. A purchase starts at purchaseInApp or purchaseSubs, which keep the order number and
 * product type in static fields. It then looks up the product in inquireCommodity and launches the
 * billing flow in purchase. Play answers in purListener, which sends each paid purchase to
 * payVerify for server verification and consumes it when the stored type is in-app. Every billing
 * call goes through executeServiceRequest, which runs it at once when connected, or reconnects
 * first and runs it after a successful setup.
 */
package com.talvirio.overseas.center.sdk.plugin.google;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.talvirio.overseas.center.sdk.DataCenter;
import com.talvirio.overseas.center.sdk.bean.PayInfoBean;
import com.talvirio.overseas.center.sdk.listener.PayListener;
import com.talvirio.overseas.center.sdk.task.merge.PayVerifyTask;
import com.talvirio.overseas.center.sdk.utils.Logger;
import com.talvirio.overseas.center.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GooglePlay {

    /**
     * Set by init. Used to launch the billing flow and as the context handed to PayVerifyTask.
     */
    private Activity activity;
    /**
     * Loading dialog given by purchaseInApp; closed once the billing flow is about to open or when
     * a step fails. purchaseSubs does not set it.
     */
    private Dialog dialog;
    /**
     * Built by init and set to null by endConnection; after that, methods that check for null log
     * and return until init runs again.
     */
    private BillingClient mBillingClient;
    /**
     * True from a successful setup until a setup error or disconnect; executeServiceRequest runs
     * requests directly while this or isReady() is true.
     */
    private boolean mIsServiceConnected = false;
    public static final String TYPE_INAPP = "inapp";
    public static final String TYPE_SUBS = "subs";
    /**
     * Order number of the latest purchaseInApp or purchaseSubs call. payVerify sends it as
     * xyOrderNo for every purchase it verifies, including ones found by queryPurchases, and
     * purListener passes it to consumeAsync.
     */
    private static String developerPayload;
    /**
     * Set to TYPE_INAPP or TYPE_SUBS by the purchase entry points. purListener consumes a purchase
     * only while this equals TYPE_INAPP, so while it is still empty nothing is consumed there.
     */
    public static String type="";

    /**
     * Holder class loaded on the first getInstance call, so the single instance is created lazily
     * and only once.
     */
    public static class GooglePlayInstance {
        private static final GooglePlay INSTANCE = new GooglePlay();
    }

    public static GooglePlay getInstance() {
        return GooglePlayInstance.INSTANCE;
    }


    private GooglePlay() {

    }

    /**
     * 1)第一步.
     * (1)google play支付入口
     *    开发者产品为一次性购买商品,选择内购(INAPP),为订阅类性商品,选择订阅(SUBS)
     * 2)第五步.
     * (1)谷歌支付回调
     * @param purchases 返回已购商品
     */
    private PurchasesUpdatedListener purListener  = new PurchasesUpdatedListener() {
        // Receives the answer to each billing flow launched on this client. An OK with a list
        // verifies each paid purchase. USER_CANCELED calls onPaysFailure, and any other code calls
        // onPaysCancelOrError, both on the listener kept by DataCenter.
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
            Logger.e("Google--onPurchasesUpdated-----DebugMessage="+billingResult.getDebugMessage()+ ";" +
                    " --onPurchasesUpdated-----responseCode="+billingResult.getResponseCode());
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases !=null ){
                Logger.e("--------- Google购买商品回调成功-----------");
                for(Purchase purchase : purchases){
                    // A pending purchase is not paid yet. Play reports it again once it is, here or
                    // to the purchase query of a later start.
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        continue;
                    }
                    // The purchase's original JSON becomes the extension field of the verification
                    // request.
                    String orderData = purchase.getOriginalJson();
                    Logger.e("onPurchasesUpdated---- OriginalJson-----="+orderData);
                    String orderId = purchase.getOrderId();
                    String payload = purchase.getDeveloperPayload();
                    String sku = purchase.getSku();
                    Logger.e("--------- purchase.payload()-----------="+payload);
                    //开始GP购买回调验证
                    payVerify(orderId,orderData);
                    if(TextUtils.equals(TYPE_INAPP,type)){//类型为inapp内购,需要调用消耗
                        // The token identifies the purchase to consume. The payload passed is the
                        // stored order number, not the purchase's own payload.
                        consumeAsync(purchase.getPurchaseToken(),developerPayload);
                    }
                }
            }else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){
                //用户手动取消支付
                Logger.e("--------- Google购买商品回调失败-----------");
                PayListener payListener = DataCenter.getInstance().getPayListener();
                if(payListener != null)
                    payListener.onPaysFailure();
            }else{
                Logger.e("--------- Google购买商品回调错误-----------");
                PayListener payListener = DataCenter.getInstance().getPayListener();
                if(payListener != null)
                    payListener.onPaysCancelOrError();
            }
        }
    };

    /**
     * 创建 BillingClient,未连接时连接 Google Play 并查询已购内购商品
     * @param activity
     */
    public  void init(final Activity activity){
        this.activity = activity;
        // Each init builds a new client and replaces the previous reference.
        // enablePendingPurchases lets Play report purchases still in the PENDING state, which
        // purListener skips until they are paid.
        mBillingClient = BillingClient.newBuilder(activity).setListener(purListener).enablePendingPurchases().build();
        // A newly built client is not ready yet, so a connection always starts here. Once
        // connected, unacknowledged in-app purchases left from earlier sessions are verified and
        // consumed.
        if (!mBillingClient.isReady()) {
            //连接GooglePlay
            startConnection(new Runnable() {
                @Override
                public void run() {
                    // Query the inApp purchases (查询已购商品)
                    queryPurchases(BillingClient.SkuType.INAPP);
                }
            });
        }
    }


    /**
     * 2)第三步
     * 开始连接谷歌支付
     * @param runnable 连接谷歌成功后的回调
     */
    public void startConnection(final Runnable runnable) {
        //GooglePlayService的连接状态回调
        mBillingClient.startConnection(new BillingClientStateListener() {

            //GooglePlay连接回调
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On OK the waiting request runs inside this callback. On any other code the
                // request is dropped and only the dialog is dismissed.
                Logger.i("Google服务连接-----"+"ResponseCode"+"------"+billingResult.getResponseCode()+";---DebugMessage-----"+billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Logger.i("---------Google Play 服务连接成功-----------");
                    mIsServiceConnected = true;
                    if (runnable != null) {
                        runnable.run();
                    }
                }else{//连接谷歌错误
                    mIsServiceConnected = false;
                    if(dialog !=null)
                        dialog.dismiss();
                }
            }

            //GooglePlayService连接状态
            @Override
            public void onBillingServiceDisconnected() {
                //谷歌服务断开状态
                Logger.e("---------Google Play 服务连接失败-----------");
                // After a disconnect, the next request through executeServiceRequest reconnects,
                // provided isReady() is also false.
                mIsServiceConnected = false;
                if(dialog !=null)
                    dialog.dismiss();
            }
        });
    }


    /**
     * 第七步
     *     购买的验证
     */
    private void payVerify(String orderId,String originalJson) {
        // Any exception, for example original JSON that does not parse, is only printed, and no
        // verification starts.
        try {
            Map<String, String> params = new HashMap<>();
            JSONObject jsonObject = new JSONObject(originalJson);
            // loginMode is written into the purchase JSON itself before that JSON is sent as
            // extension.
            jsonObject.put("loginMode", DataCenter.getInstance().getCurrLoginMode());
            params.put("channelOrderNo", orderId);
            // Taken from the static developerPayload, so it is the order number of the latest
            // purchase call in this process, or null if none was made.
            params.put("xyOrderNo", developerPayload);
            params.put("extension", jsonObject.toString());
            // Money and currency come from the current PayInfoBean, not from the purchase itself.
            // A purchase the query finds after a restart has none, and is sent without them.
            PayInfoBean payInfoBean = DataCenter.getInstance().getPayInfoBean();
            params.put("money", payInfoBean == null ? null : payInfoBean.getMoney());
            params.put("currency", payInfoBean == null ? null : payInfoBean.getCurrency());
            // The uid is read from DataCenter when the verification is built, not when the
            // purchase was made.
            params.put("uid", DataCenter.getInstance().getMergeXyid());
            // The request is handed to PayVerifyTask and started; this method does not wait for
            // its result.
            new PayVerifyTask(activity, params).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order number, dialog and type are stored before the query because the later callbacks read
     * them from fields, not parameters.
     */
    public void purchaseInApp(String skuId, String xyOrderNo,Dialog loadingDialog) {
        developerPayload=xyOrderNo;
        dialog=loadingDialog;
        //为当前的购买请求交验
        type=TYPE_INAPP;
        Logger.e("---------发起内购支付---inapp---------");
        inquireCommodity(TYPE_INAPP,skuId, xyOrderNo);
    }

    /**
     * Unlike purchaseInApp, this registers the pay listener and leaves the dialog untouched. A
     * subscription is not consumed after purchase because type becomes TYPE_SUBS.
     */
    public void purchaseSubs(String skuId, String xyOrderNo,final PayListener payListener) {
        developerPayload = xyOrderNo;
        type=TYPE_SUBS;
        DataCenter.getInstance().setPayListener(payListener);
        Logger.e("---------发起订阅支付----subs--------");
        inquireCommodity(TYPE_SUBS,skuId, xyOrderNo);
    }

    /**
     * 第六步
     * 发起支付
     * @param skuDetails 需要购买的商品对象
     */
    private void purchase(SkuDetails skuDetails,final String developerId){
        // Called from the product query callback. Without a client it closes the dialog and stops,
        // with no pay listener call.
        if(mBillingClient == null){
            if(dialog != null)
                dialog.dismiss();
            Logger.e("--purchase()-----没有初始化-------mBillingClient == null");
            return;
        }
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // The loading dialog closes just before the Play purchase screen opens.
                if(dialog != null)
                    dialog.dismiss();
                // setDeveloperId receives the order number passed down from inquireCommodity.
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .setDeveloperId(developerId)
                        .build();
                // The returned code only says whether the flow could start; the purchase result
                // arrives later in purListener.
                BillingResult responseCode = mBillingClient.launchBillingFlow(activity, flowParams);
                Logger.e("Google--purchase()-----responseCode---"+responseCode.getResponseCode()+";"
                        +"--purchase()-----getDebugMessage---"+responseCode.getDebugMessage());
            }
        });
    }

    //查询内购商品的购买历史
    public void CheckBoughtPurchased() {
        // Only logs each history record; nothing is verified or consumed here.
        if(mBillingClient == null){
            Logger.e("-CheckBoughtPurchased()--------没有初始化------------mBillingClient == null");
            return;
        }
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,  new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                        Logger.e("Google--CheckBoughtPurchased--"+"responseCode: "+billingResult.getResponseCode()+"--"
                                +"CheckBoughtPurchased--"+"getDebugMessage: "+billingResult.getDebugMessage());
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                            if(list !=null){
                                for(PurchaseHistoryRecord purchase : list){
                                    String orderData = purchase.getOriginalJson();
                                    Logger.e("onPurchaseHistoryResponse---- OriginalJson---="+orderData);
                                    String sku = purchase.getSku();
                                    Logger.e("----purchaseToken=="+purchase.getPurchaseToken());
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 消耗已购商品
     * @param purToken 支付的凭证
     */
    public void consumeAsync(final String purToken, String payload){
        if(mBillingClient == null){
            Logger.e("-consumeAsync()-------没有初始化----------mBillingClient == null");
            return;
        }
        //消耗谷歌内购成功后回调
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            // Only logs the outcome; a failed consume is not retried here.
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                Logger.e("消耗已购商品---="+"outToken="+outToken);
                Logger.e("消耗已购商品---="+"responseCode="+billingResult.getResponseCode());
                Logger.e("消耗已购商品---="+"getDebugMessage="+billingResult.getDebugMessage());
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    Logger.e("消耗已购商品成功---");
                }else{
                    Logger.e("消耗已购商品失败---");
                }
            }
        };
        //builds a ConsumeParams object with the purchase token
        final ConsumeParams consumeParams;
        // An empty or null payload leaves the developer payload unset on the consume request.
        if(StringUtils.isEmpty(payload)){
            consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purToken)
                    .build();
        }else{
            consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purToken)
                    .setDeveloperPayload(payload)
                    .build();
        }
        // Consuming an in-app purchase lets the same product be bought again.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                mBillingClient.consumeAsync(consumeParams, listener);
            }
        });
    }

    /**
     * 第四步
     * @param skuType
     * @param skuid
     * @param orderNo
     * 查询商品
     */
    public void inquireCommodity(final String skuType, final String skuid,final String orderNo) {
        // Without a client the dialog closes, but no pay listener is called.
        if(mBillingClient == null){
            Logger.e("-inquireCommodity()-----没有初始化--------mBillingClient == null");
            if(dialog != null)
                dialog.dismiss();
            return;
        }
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Queries exactly one product id of the given type.
                List<String> skuList = new ArrayList<> ();
                skuList.add(skuid);
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(skuType);
                //查询谷歌商品,异步请求操作
                mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        Logger.e("查询商品---="+"responseCode="+billingResult.getResponseCode()+";---DebugMessage="+billingResult.getDebugMessage());
                        // OK with an empty list (an unknown product) fails like any other answer.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList !=null && !skuDetailsList.isEmpty()) {
                            // Only the one product id was requested, so this launches the billing
                            // flow for that product with the given order number.
                            for (SkuDetails skuDetails : skuDetailsList) {
                                String orderData = skuDetails.getOriginalJson();
                                String sku = skuDetails.getSku();
                                String price = skuDetails.getPrice();
                                Logger.e("查询商品---="+"OriginalJson="+orderData);
                                //调用pay方法, 就开始购买
                                purchase(skuDetails,orderNo);
                            }
                        }else{
                            // A failed or empty query closes the dialog and reports onPaysFailure.
                            if(dialog != null)
                                dialog.dismiss();
                            PayListener payListener = DataCenter.getInstance().getPayListener();
                            if(payListener != null)
                                payListener.onPaysFailure();
                        }
                    }
                });
            }
        });
    }


    /**
     *查询已购商品,未确认的进行消耗
     * @param type
     */
    public void queryPurchases(final String type) {
        if(mBillingClient == null){
            Logger.e("-queryPurchases()-----没有初始化-------mBillingClient == null");
            return;
        }
        Runnable request = new Runnable() {
            @Override
            public void run() {
                // This query returns its result directly instead of through a listener, so the
                // check runs inside the request runnable itself.
                Purchase.PurchasesResult result =  mBillingClient.queryPurchases(type);
                // A null result ends the check quietly.
                if(result == null){
                    return;
                }
                int responseCode = result.getResponseCode();
                Logger.i("-queryPurchases()-----responseCode-="+responseCode);
                // Only OK answers with a list are inspected; pending or already acknowledged
                // purchases are skipped below.
                if(responseCode == BillingClient.BillingResponseCode.OK &&result.getPurchasesList() !=null ) {
                    for (final Purchase sku : result.getPurchasesList()) {
                        String originalJson = sku.getOriginalJson();
                        String skuStr = sku.getSku();
                        String orderId = sku.getOrderId();
                        String purToken = sku.getPurchaseToken();
                        Logger.i("-originalJson----="+originalJson);
                        Logger.i("-sku----="+skuStr);
                        Logger.i("-orderId----="+orderId);
                        Logger.i("-purToken----="+purToken);
                        //检查是否已确认购买
                        if (!sku.isAcknowledged() && sku.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            // Verified first, as an answer to the billing flow is, so that a purchase
                            // whose verification never ran is still credited.
                            payVerify(orderId, originalJson);
                            // Uses the purchase's own developer payload, whereas purListener
                            // passes the stored order number.
                            consumeAsync(purToken,sku.getDeveloperPayload());
                        }
                    }
                }
            }
        };
        executeServiceRequest(request);
    }

    public boolean isReady(){
        // True only while a client exists and is connected; mIsServiceConnected is not consulted.
        return mBillingClient != null&& mBillingClient.isReady();
    }
    /**
     * 判断当前客户端对API的支持,判断当前设备是否支持订阅
     * @return
     */
    public boolean areSubscriptionsSupported() {
        // Calls the client without a null check, so init must have run and endConnection must not
        // have cleared the client.
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK){
            Logger.d("areSubscriptionsSupported() got an error response: " + billingResult.getResponseCode());
            Logger.d("areSubscriptionsSupported() got an error getDebugMessage: " + billingResult.getDebugMessage());
        }
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * When the client exists but is not connected, nothing happens and the reference is kept.
     * After ending, init must run again before the next purchase.
     */
    public void endConnection(){ if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    //执行服务请求
    private void executeServiceRequest(Runnable runnable) {
        // Runs the request on the calling thread when either flag says the client is connected.
        // Otherwise it reconnects, and the request runs from onBillingSetupFinished, or is dropped
        // if setup fails.
        if (mIsServiceConnected || mBillingClient.isReady()) {
            runnable.run();
        } else {
            //如果断开连接则重新连接
            if(!mBillingClient.isReady())
                startConnection(runnable);
        }
    }
}
