/*
 * Calls lazyLoad whenever the fragment becomes visible to the user until a subclass sets
 * isLoadCompleted, and tracks visibility in isVisible.
 */
package com.braverio.wjyunchu.zb.fragment;

import androidx.fragment.app.Fragment;

public abstract class ZBLazyFragment extends Fragment {
    protected boolean isVisible=false;//false代表不可见
    protected boolean isLoadCompleted=false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(getUserVisibleHint()&&!isLoadCompleted){
            isVisible=true;
            lazyLoad();
        }else{
            isVisible=false;
        }


    }



    protected abstract void lazyLoad();

}
