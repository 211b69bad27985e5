/*
 * Shows one voter list in a grid, either users who voted a given way or those who did not, chosen
 * by the type argument. onCreateView reads the list from the arguments and builds
 * VoteResultGridAdapter with that list and null for the other; the two setters later swap in a
 * fresh adapter with new data.
 */
package com.teltarel.Fragment.NewFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltarel.R;
import com.teltarel.adapters.VoteResultGridAdapter;
import com.teltarel.model.VoteResultBean;
import com.teltarel.widget.MyGridView;

import java.util.List;

public class VoteResultFragment extends Fragment {

    private MyGridView gridview;
    private List<VoteResultBean.UserInfoListBean> userInfoListBean;
    private List<VoteResultBean.NoUserInfoListBean> noUserInfoListBean;
    private int type = 0;
    private VoteResultGridAdapter gridAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.vote_result_fragment, null);
        initView(view);
        // Both kinds are read from the "yes" key; type 0 means a UserInfoListBean list and any
        // other value a NoUserInfoListBean list.
        type = getArguments().getInt("type");
        if (type == 0) {
            userInfoListBean = (List<VoteResultBean.UserInfoListBean>) getArguments().getSerializable("yes");
        } else {
            noUserInfoListBean = (List<VoteResultBean.NoUserInfoListBean>) getArguments().getSerializable("yes");
        }
        gridAdapter = new VoteResultGridAdapter(userInfoListBean, noUserInfoListBean, getActivity());
        gridview.setAdapter(gridAdapter);
        return view;
    }

    private void initView(View view) {
        gridview = (MyGridView) view.findViewById(R.id.gridview);
    }

    /**
     * Must be called after onCreateView, since it uses gridview; the adapter is replaced, not
     * updated.
     */
    public void setUserInfoListBean(List<VoteResultBean.UserInfoListBean> yes) {
        gridAdapter = new VoteResultGridAdapter(yes, null, getActivity());
        gridview.setAdapter(gridAdapter);
    }

    public void setNoUserInfoListBean(List<VoteResultBean.NoUserInfoListBean> no) {
        gridAdapter = new VoteResultGridAdapter(null, no, getActivity());
        gridview.setAdapter(gridAdapter);
    }
}
