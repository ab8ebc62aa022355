/*
 * Shows a centered popup that reads a count from its text field and, on OK, sends an order for the
 * patient id given at construction, with the logged-in account's id as doctor id. onCreate wires
 * cancel to dismiss and OK to addOrder. The request result shows a toast and closes the popup, and
 * a returned body is also posted on EventBus.
 */
package com.dalsatec.doctor.im;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.android.base.net.retrofit.HttpHelper;
import com.android.base.net.retrofit.HttpResponseObserver;
import com.android.base.net.retrofit.HttpUtil;
import com.dalsatec.doctor.R;
import com.dalsatec.doctor.bean.AddOrder;
import com.dalsatec.doctor.bean.AddOrderBody;
import com.dalsatec.patient.bean.ResBody;
import com.dalsatec.patient.net.Api;
import com.dalsatec.patient.util.AccountManager;
import com.dalsatec.patient.util.EventMessage;
import com.dalsatec.patient.util.MyToast;
import com.lxj.xpopup.core.CenterPopupView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("ViewConstructor")
public class AddFreeDialog extends CenterPopupView {


    /**
     * Patient id that the OK button passes to addOrder.
     */
    private int id;
    /**
     * Assigned in onCreate, so addOrder works only after the popup has been created.
     */
    private EditText editText;

    public AddFreeDialog(@NonNull Context context, int id) {
        super(context);
        this.id = id;

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_add_free;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        editText = findViewById(R.id.et_count);
        QMUIRoundButton cancel = findViewById(R.id.btn_cancel);
        QMUIRoundButton ok = findViewById(R.id.btn_ok);

        cancel.setOnClickListener(v->{
            dismiss();
        });

        ok.setOnClickListener(v->{
            addOrder(id);
        });

    }


    public void addOrder(int userId) {
        // Fallback count: empty or non-integer text makes parseInt throw, the catch swallows it,
        // and 5 is sent, e.g. input "" gives allTimes 5.
        int times = 5;
        try {
            times = Integer.parseInt(editText.getText().toString());
            // Zero stops here with a toast and no request, and the dialog stays open for another
            // entry.
            if (times==0){
                MyToast.INSTANCE.showToast4j("赠送次数不能为0");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AddOrder order = new AddOrder();
        order.setPatientId(userId);
        order.setDoctorId(AccountManager.getInstance().getUserIdInt());
        order.setOrderMold(1);
        order.setAllTimes(times);
        // Both callbacks dismiss the dialog, so success and failure alike close it.
        HttpHelper.getInstance().getService(Api.class).addOrder(order)
                .compose(HttpUtil.defaultSchedulers())
                .subscribe(new HttpResponseObserver<ResBody<AddOrderBody>>() {
                    @Override
                    public void onSuccess(ResBody<AddOrderBody> result, String code, String msg) {
                        AddOrderBody body = result.getBody();
                        // A null body skips the event but still reports success and closes.
                        if (body != null) {
                            // Posts code 118 with the returned consultation count as text, e.g. 3
                            // becomes "3".
                            EventBus.getDefault().post(new EventMessage(118, body.getConsultationNum() + ""));
                        }
                        MyToast.INSTANCE.showToast4j("赠送成功");
                        AddFreeDialog.this.dismiss();
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        MyToast.INSTANCE.showToast4j("赠送失败：" + e.getMessage());
                        AddFreeDialog.this.dismiss();
                    }
                });

    }

}
