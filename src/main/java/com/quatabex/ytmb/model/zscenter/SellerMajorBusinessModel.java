/*
 * Models a response listing a seller's major businesses, each bean holding two flags,
 * ReserveEnable and ReserveIsInChecking, and every helper derives its result from them. The four
 * combinations of these flags decide the icon saturation, the status button's colour and label,
 * and the boolean queries. Beans compare and hash by MajorBusinesCode alone, so list lookups and
 * set membership match on that code.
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

public class SellerMajorBusinessModel extends BaseModel {

    public ResponseDataBean ResponseData;

    public static class ResponseDataBean {

        public int SecondaryBusinessCount;
        public int MajorBusinessCount;
        public int SellerCode;
        public boolean IsDoModelOk;

        public List<ListInfos4Adv4MajorBusinessBean> ListInfos4Adv4MajorBusiness;

        public static class ListInfos4Adv4MajorBusinessBean {

            public String MajorBusinesName;
            public String Remark;
            public int ImportantIndex;
            public int ImportantIndexTemp;

            public int MajorBusinesCode;
            public int MajorBusinesCount;
            public int SellerCode;

            public int BusinesCount;
            public boolean ReserveEnable;
            public boolean ReserveIsInChecking;

            public boolean IsMain;
            public int UserGradeLevelCode;
            /**
             * This field is separate from the isSelect() method below. That method computes its
             * answer from the two flags and never reads this field.
             */
            public boolean isSelect;


            /**
             * Builds the mipmap name from the code (code 12 gives ic_major_12), looks it up by
             * name in the app package, sets it, and then tints the image according to
             * ReserveEnable. Any exception is logged, not rethrown.
             */
            public void setImgSrc(ImageView imageView) {
                try {
                    Resources resources = imageView.getResources();
                    int drawId = resources.getIdentifier("ic_major_" + this.MajorBusinesCode, "mipmap",
                            imageView.getContext().getPackageName());
                    imageView.setImageResource(drawId);
                    ImageUtils.setImageSaturation(imageView, ReserveEnable);
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }

            /**
             * Both true branches need ReserveIsInChecking, so the result always equals that flag
             * and ReserveEnable never changes it.
             */
            public boolean reserveIsInChecking() {
                if (ReserveEnable && ReserveIsInChecking) {
                    return true;
                } else if (!ReserveEnable && ReserveIsInChecking) {
                    return true;
                } else
                    return false;
            }

            /**
             * True exactly when the two flags differ: enabled and not in checking, or not enabled
             * and in checking. Both true or both false give false.
             */
            public boolean reserveEnable() {
                if (ReserveEnable && !ReserveIsInChecking) {
                    return true;
                } else if (!ReserveEnable && ReserveIsInChecking) {
                    return true;
                } else
                    return false;
            }

            /**
             * Gives the same answer as reserveEnable(): true only when exactly one of the two
             * flags is set.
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
             * Maps each flag combination to a colour and a label. Blue covers both pending states,
             * green means enabled with nothing pending, and red means neither flag is set. Every
             * combination sets both colour and text.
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
             * Equality ignores every field except MajorBusinesCode, so two beans with the same
             * code but different names or flags count as equal.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;

                ListInfos4Adv4MajorBusinessBean that = (ListInfos4Adv4MajorBusinessBean) o;

                if (MajorBusinesCode != that.MajorBusinesCode) return false;

                return true;
            }

            /**
             * Returns the code itself, which stays consistent with equals for hash sets and maps.
             */
            @Override
            public int hashCode() {
                return MajorBusinesCode;
            }
        }
    }
}
