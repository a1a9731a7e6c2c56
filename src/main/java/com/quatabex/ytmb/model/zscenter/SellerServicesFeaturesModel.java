/*
 * Models a response listing a seller's service features alongside Count and MaxCount values. Each
 * feature bean holds ReserveEnable and ReserveIsInChecking, and its helpers turn that pair into an
 * icon tint, a status button and boolean answers. Feature beans are equal, and hash alike,
 * whenever their ServiceFeatureCode matches, whatever their other fields hold.
 */
package com.quatabex.ytmb.model.zscenter;

import android.content.res.Resources;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.util.ImageUtils;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.widget.ButtonCustom;

import java.util.List;

public class SellerServicesFeaturesModel extends BaseModel {
    public ResponseDataBean ResponseData;

    public static class ResponseDataBean {
        /**
         * Carried as received; nothing here checks Count against MaxCount or against the size of
         * Features.
         */
        public int Count;
        public int MaxCount;

        public List<FeaturesBean> Features;

        public static class FeaturesBean {
            public String ServiceFeatureName;
            public String Remark;

            public int ServiceFeatureCode;
            public int SellerCode;

            public boolean ReserveEnable;
            public boolean ReserveIsInChecking;

            /**
             * Not read by isSelect(), which derives its answer from the two flags instead.
             */
            public boolean isSelect;

            /**
             * Looks up a mipmap named from the code (code 5 gives ic_features_5), sets it, and
             * applies saturation according to ReserveEnable. Exceptions are only logged.
             */
            public void setImgSrc(ImageView imageView) {
                try {
                    Resources resources = imageView.getResources();
                    int drawId = resources.getIdentifier("ic_features_" + this.ServiceFeatureCode, "mipmap",
                            imageView.getContext().getPackageName());
                    imageView.setImageResource(drawId);
                    ImageUtils.setImageSaturation(imageView, ReserveEnable);
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }

            /**
             * Returns true only when exactly one of the two flags is set, the same rule
             * reserveEnable() applies.
             */
            public boolean isSelect() {
                if (ReserveEnable && ReserveIsInChecking) {
                    return false;
                } else if (ReserveEnable && !ReserveIsInChecking) {
                    return true;
                } else if (!ReserveEnable && ReserveIsInChecking) {
                    return true;
                } else
                    return false;
            }

            /**
             * Reduces to ReserveIsInChecking: both returning branches require it, and
             * ReserveEnable does not affect the result.
             */
            public boolean reserveIsInChecking() {
                if (ReserveEnable && ReserveIsInChecking) {
                    return true;
                } else if (!ReserveEnable && ReserveIsInChecking) {
                    return true;
                } else
                    return false;
            }

            public boolean reserveEnable() {
                if (ReserveEnable && !ReserveIsInChecking) {
                    return true;
                } else if (!ReserveEnable && ReserveIsInChecking) {
                    return true;
                } else
                    return false;
            }

            /**
             * Each flag combination picks one colour and label. Blue means ReserveIsInChecking is
             * set, green means only ReserveEnable is set, and red means neither is.
             */
            public void setReserveIsInChecking(ButtonCustom btn) {
                if (ReserveEnable && ReserveIsInChecking) {
                    btn.setBackgroundColor(ContextCompat.getColor(btn.getContext(), R.color.blue_primary));
                    btn.setText("关闭审批中");
                } else if (ReserveEnable && !ReserveIsInChecking) {
                    btn.setBackgroundColor(ContextCompat.getColor(btn.getContext(), R.color.green_primary));
                    btn.setText("已开通");
                } else if (!ReserveEnable && ReserveIsInChecking) {
                    btn.setBackgroundColor(ContextCompat.getColor(btn.getContext(), R.color.blue_primary));
                    btn.setText("开通审批中");
                } else if (!ReserveEnable && !ReserveIsInChecking) {
                    btn.setBackgroundColor(ContextCompat.getColor(btn.getContext(), R.color.red_primary));
                    btn.setText("未开通");
                }
            }

            /**
             * Compares only ServiceFeatureCode, and hashCode returns that same code, so the pair
             * stays consistent in lists and hash sets.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;

                FeaturesBean that = (FeaturesBean) o;

                if (ServiceFeatureCode != that.ServiceFeatureCode) return false;

                return true;
            }

            @Override
            public int hashCode() {
                return ServiceFeatureCode;
            }
        }
    }
}
