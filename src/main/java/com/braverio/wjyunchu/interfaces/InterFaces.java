package com.braverio.wjyunchu.interfaces;

import com.braverio.wjyunchu.model.UserModel;
import com.braverio.wjyunchu.model.WeiXinUserInfoModel;

import java.util.List;

/** The app's listener interfaces: ActionUtil's results, popups and dialogs. */
public class InterFaces {

    public interface interGetList {
        void success(List list);

        void faild();
    }

    public interface interGetAreaList {
        void success(List codeList);

        void faild();
    }

    public interface interBaseModel {
        void success();

        void faild(String msg);
    }

    public interface intercheckValidCodeForgetPsw {
        void success();

        void faild();
    }

    public interface interGetValidCode {
        void success();

        void faild(String msg);
    }

    public interface interBindPhone {
        void success();

        void faild(String msg);
    }

    public interface hotSearch {
        void success(List list);

        void faild();
    }

    public interface interGetListForLanYa {
        void success(List lockLists);

        void faild();
    }

    public interface interWeiXinLogin {
        void success(WeiXinUserInfoModel model);

        void faild();
    }

    public interface IThirdLogin {
        void success(UserModel model);

        void faild();
    }

    public interface OnAlterListener {
        void positive();

        void nagative();
    }

    public interface closePopurwindow {
        void closePopurWindow(String name, String url);
    }

    public interface closePopurwindowNew {
        void closePopurWindow(String name, String url, String typeUrl, int count);
    }

    public interface dismissCallBack {
        void callBack();
    }
}
