/*
 * Checks purchase records one at a time against subscription info fetched by
 * GoogleApiTokenManager, stopping at the first one still active. An active record has its expiry
 * time and JSON stored in preferences, and it unlocks DownloadStateManager and posts the expiry
 * time on the "vip_expiry_time_notify" bus. An expired record sets unlocked to false. Each check
 * starts the next one from inside the asynchronous callback, with index as the shared cursor;
 * index only increases, so an instance walks its list once.
 */
package app.billing;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.promovie.imovieaction.iab.bean.PurchaseRecord;
import com.belnebex.promovie.imovieaction.iab.bean.SubsInfo;
import com.cydalin.mid.utils.CollectionUtils;

import app.config2.JsonUtils;
import app.entitlement.DownloadStateManager;
import app.logging2.Logger;
import app.util.TimeUtils;
import app.util2.PrefsUtils;

import java.util.List;

public class SubscriptionChecker {
    public static final String TAG = "j";

    public List<PurchaseRecord> records;
    /**
     * Stays true while the walk should go on; it turns false once an active subscription is found,
     * which ends the chain.
     */
    public boolean subsValid = true;
    public int index=0;

    public interface DoneCallback{
        void onDone();
    }

    public SubscriptionChecker(List<PurchaseRecord> purchaseRecords){
        records = purchaseRecords;
    }


    /**
     * Passes a null callback, so no completion notice is given.
     */
    public void checkAll(){
        //递归方式运行
        checkNext(null);
    }

    //递归方式
    public void checkNext(final DoneCallback callback){
        // A null or empty list finishes at once without a query.
        if(CollectionUtils.isEmpty(records)){
            if(callback!=null){
                callback.onDone();
            }
            return;
        }
        final PurchaseRecord record = records.get(index);
        Logger.debug(TAG,"当前bean: sku="+record.getSku()+"  purchasetime="+ TimeUtils.formatDateTime(record.getPurchaseTime()));
        GoogleApiTokenManager.getInstance().querySubsInfo(record.sku, record.purchaseToken, new GoogleApiTokenManager.SubsInfoCallback() {
            @Override
            public void onSubsInfo(SubsInfo subsInfo) {
                if (subsInfo != null) {
                    long expiryTimeMillis = subsInfo.getExpiryTimeMillis();
                    Logger.debug(TAG,"subsInfo = "+JsonUtils.toJson(subsInfo));
                    Logger.debug(TAG,"expiryTimeMillis = "+ TimeUtils.formatDateTime(expiryTimeMillis)+"  currentTimeMillis="+ TimeUtils.formatDateTime(System.currentTimeMillis()));
                    // Active only if expiry is strictly later than now.
                    if (expiryTimeMillis > System.currentTimeMillis()) {

                        Logger.debug(TAG,"会员!!");
                        //更新vip_expire_time
                        PrefsUtils.putLong("pro_vip_expire_time", expiryTimeMillis);
                        PrefsUtils.putString("pro_vip_valid_subs_sku", JsonUtils.toJson(record));

                        DownloadStateManager.getInstance().setUnlocked(true);

                        //eventbus with expiry_time
                        LiveEventBus.get("vip_expiry_time_notify").post(expiryTimeMillis);

                        //有效
                        subsValid = false;
                    }else{
                        //已过期
                        Logger.debug(TAG,"已过会员时间!!");
                        // An expired record can lock, but a later active record unlocks, and
                        // nothing after an active record is checked, so an active result is the
                        // last write.
                        DownloadStateManager.getInstance().setUnlocked(false);

                    }
                } else {
                    //查询失败
                    Logger.debug(TAG,"查询订阅商品返回失败");
                }

                //判断是否运行下一个
                if (subsValid && ++index < records.size()) {//subsvalid为true,continue,否则，结束
                    checkNext(callback);
                }else{
                    if(callback!=null){
                        callback.onDone();
                    }
                }

            }
        });

    }

}
