/*
 * Shows the .jpg files of the screenshot directory in a grid. onActivityCreated reads their paths,
 * wraps each one in a FileInfoVO and hands the finished list to an ImageScreenAdapter.
 */
package com.solvitix.urmet.fragment.album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvitix.urmet.R;
import com.solvitix.urmet.adapter.ImageScreenAdapter;
import com.solvitix.urmet.entity.FileInfoVO;
import com.solvitix.urmet.utils.Utils;
import com.welteren.gcd10000.core.global.ConstantsCore;

import java.util.ArrayList;
import java.util.List;

/**
 * 截图: the album tab with every screenshot in the screenshot folder, newest first.
 */
public class ImageScreenFragment extends Fragment {

    private GridView gv_list_grid;
    /**
     * This fragment only appends to the list and never clears it; the adapter shows exactly this
     * list.
     */
    private List<FileInfoVO> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album_image, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() returns the layout inflated in onCreateView, which runs before
        // onActivityCreated.
        gv_list_grid = getView().findViewById(R.id.gv_list_grid);
        // Sort 1 puts the most recently written file first.
        for (String path : Utils.getImageOrVideoPath(ConstantsCore.SCREENSHOT_DIR, 1, ".jpg")) {
            list.add(new FileInfoVO(path, false));
        }
        // The adapter is set after the loop, so it starts with the full list; when no paths come
        // back, the grid gets an empty list.
        gv_list_grid.setAdapter(new ImageScreenAdapter(getActivity(), list));
    }
}
