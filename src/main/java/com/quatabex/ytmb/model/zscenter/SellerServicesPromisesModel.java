/*
 * Models a response listing a seller's service promises. Each bean carries a required user grade
 * code plus the ReserveEnable and ReserveIsInChecking flags. The grade code drives two views: a
 * two-line label naming the lowest qualifying member tier, and the checked button in a six-button
 * radio group, both keyed on multiples of 1000 from 0 to 5000. The flag pair drives the icon tint,
 * the status button and the boolean helpers, and beans compare and hash by ServicePromiseCode
 * only.
 */
package com.quatabex.ytmb.model.zscenter;

import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.util.ImageUtils;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.widget.ButtonCustom;

import java.util.List;

public class SellerServicesPromisesModel extends BaseModel {

    public ResponseDataBean ResponseData;

    public static class ResponseDataBean {

        public int Count;
        public int MaxCount;

        public List<PromisesBean> Promises;

        public static class PromisesBean {
            public String ServicePromiseName;
            public String Remark;

            public int SellerCode;
            public int ServicePromiseCode;
            /**
             * Expected to be 0 or a multiple of 1000 up to 5000; any other value falls to the
             * default case in both grade methods.
             */
            public int UserGradeLevelCode;

            public boolean ReserveEnable;
            public boolean ReserveIsInChecking;
            public boolean isSelect;

            /**
             * 获取用户等级
             *
             * @return String
             */
            public String getUserGradeLevelCodeStr() {
                // Tiers rise with the code, so 3000 selects the silver-tier label. An embedded
                // newline splits each label over two lines. Code 0, or any unlisted code, yields
                // the label covering registered users and all members.
                String levelStr;
                switch (UserGradeLevelCode) {
                    case 1000:
                        levelStr = "铁牌会员及更\n高级别的会员";
                        break;
                    case 2000:
                        levelStr = "铜牌会员及更\n高级别的会员";
                        break;
                    case 3000:
                        levelStr = "银牌会员及更\n高级别的会员";
                        break;
                    case 4000:
                        levelStr = "金牌会员及更\n高级别的会员";
                        break;
                    case 5000:
                        levelStr = "钻牌会员及更\n高级别的会员";
                        break;
                    default:
                        levelStr = "注册用户及所\n有级别的会员";
                        break;
                }
                return levelStr;
            }


            /**
             * 设置选中的等级
             *
             * @param radioGroup RadioGroup
             */
            public void setRadioBtn(RadioGroup radioGroup) {
                // The child index is the code divided by 1000, so 4000 checks child 4, and unknown
                // codes check child 0 just as code 0 does. The group needs at least six children
                // whose first six are RadioButtons. Otherwise getChildAt returns null past the
                // end, or the cast fails on other views.
                switch (UserGradeLevelCode) {
                    case 0:
                        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
                        break;
                    case 1000:
                        ((RadioButton) radioGroup.getChildAt(1)).setChecked(true);
                        break;
                    case 2000:
                        ((RadioButton) radioGroup.getChildAt(2)).setChecked(true);
                        break;
                    case 3000:
                        ((RadioButton) radioGroup.getChildAt(3)).setChecked(true);
                        break;
                    case 4000:
                        ((RadioButton) radioGroup.getChildAt(4)).setChecked(true);
                        break;
                    case 5000:
                        ((RadioButton) radioGroup.getChildAt(5)).setChecked(true);
                        break;
                    default:
                        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
                        break;
                }
            }

            /**
             * Resolves a mipmap named from the code (code 7 gives ic_promise_7) and tints it
             * according to ReserveEnable. Failures are logged, not thrown.
             */
            public void setImgSrc(ImageView imageView) {
                try {
                    Resources resources = imageView.getResources();
                    int drawId = resources.getIdentifier("ic_promise_" + ServicePromiseCode, "mipmap",
                            imageView.getContext().getPackageName());
                    imageView.setImageResource(drawId);
                    ImageUtils.setImageSaturation(imageView, ReserveEnable);
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }

            /**
             * True only when exactly one flag is set, matching reserveEnable().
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
             * Always equals ReserveIsInChecking, since both true branches need it and
             * ReserveEnable plays no part.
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
             * Blue covers both pending states, green the enabled-and-not-checking state, and red
             * the state with neither flag set. Every combination sets both colour and text.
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
             * Only ServicePromiseCode decides equality, and hashCode returns the same code, so
             * beans with one code are interchangeable in lists and hash sets.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;

                PromisesBean that = (PromisesBean) o;

                if (ServicePromiseCode != that.ServicePromiseCode) return false;

                return true;
            }

            @Override
            public int hashCode() {
                return ServicePromiseCode;
            }
        }
    }
}
