/*
 * Shows sign-in results in a grid. The type number and three student lists (signed, not signed,
 * invalid) come from arguments and go unchanged to SignResultGridAdapter, which receives type
 * alongside all three lists.
 */
package com.teltarel.Fragment.NewFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.teltarel.R;
import com.teltarel.adapters.SignResultGridAdapter;
import com.teltarel.model.SignResultBean;

import java.util.List;

public class SignFragment extends Fragment {
    private int type;
    private List<SignResultBean.SignedStuListBean> signedStuList;
    private List<SignResultBean.NotSignstuListBean> notSignstuList;
    private List<SignResultBean.InvalidSignedStuListBean> invalidSignedStuList;
    private GridView gridview;
    private SignResultGridAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        type =   getArguments().getInt("type");
        // The casts check only that each value is a List; element types are not checked here, only
        // when the adapter reads the items.
        signedStuList = (List<SignResultBean.SignedStuListBean>)getArguments().getSerializable("signedStuList");
        notSignstuList =  (List<SignResultBean.NotSignstuListBean>) getArguments().getSerializable("notSignstuList");
        invalidSignedStuList =   (List<SignResultBean.InvalidSignedStuListBean>) getArguments().getSerializable("invalidSignedStuList");
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sign_fragment, null);
        init(view);
        return view;
    }

    private void init(View view) {
        gridview = view.findViewById(R.id.gridview);
        // Arguments are read in onCreateView before init, so the adapter gets the final type and
        // lists.
        adapter = new SignResultGridAdapter(getContext(),type,notSignstuList,signedStuList,invalidSignedStuList);
        gridview.setAdapter(adapter);
    }
}
