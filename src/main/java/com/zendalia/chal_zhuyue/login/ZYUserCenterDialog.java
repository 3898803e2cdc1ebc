/*
 * Builds the user-center window in code from one ZyCustomEntity: a vertical list of labelled text
 * rows, then two buttons. The entity is read only once, in onCreate, so later changes to it don't
 * show until the dialog is built again. The change-password button replaces this window with a
 * ZYSetPasWordDialog that holds the same entity and Context.
 */
package com.zendalia.chal_zhuyue.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.service.entity.ZyCustomEntity;

import zyzhuyue.gamesdk.R;

/**
 * The user center: the player's fields, a change-password button and a close button.
 */
public class ZYUserCenterDialog extends Dialog {

    private final ZyCustomEntity mEntity;
    private final Context mContext;

    public ZYUserCenterDialog(ZyCustomEntity entity, Context context) {
        // The style resource sets the window's look; no XML layout is used.
        super(context, R.style.usercenter_dialog_style);
        mEntity = entity;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        addField(layout, "用户ID", mEntity.getUid());
        addField(layout, "用户名", mEntity.getUserName());
        addField(layout, "余额", mEntity.getUserBalance());
        addField(layout, "角色ID", mEntity.getNickNameId());
        addField(layout, "角色名", mEntity.getNickName());
        addField(layout, "备注", mEntity.getNickNameNote());
        addField(layout, "VIP等级", mEntity.getVipLevel());
        Button changePassword = new Button(mContext);
        changePassword.setText("修改密码");
        // The new dialog is shown before this one is dismissed, so there is no gap with neither
        // window on screen.
        changePassword.setOnClickListener(v -> {
            new ZYSetPasWordDialog(mEntity, mContext).show();
            dismiss();
        });
        Button close = new Button(mContext);
        close.setText("关闭");
        close.setOnClickListener(v -> dismiss());
        layout.addView(changePassword);
        layout.addView(close);
        setContentView(layout);
    }

    private void addField(LinearLayout layout, String label, String value) {
        TextView field = new TextView(mContext);
        field.setTextColor(0xFF333333);
        // A null value shows as an empty row, e.g. label 余额 with null gives "余额：".
        field.setText(label + "：" + (value == null ? "" : value));
        layout.addView(field);
    }
}
