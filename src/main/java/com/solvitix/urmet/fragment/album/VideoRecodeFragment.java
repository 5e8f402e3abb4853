/*
 * Shows the .mp4 recordings of the screenshot directory in a grid. One list of paths feeds both
 * the FileInfoVO list of the VideoRecodeAdapter and a VideoFrameImageLoader, and the adapter is
 * given that loader.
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
import com.solvitix.urmet.adapter.VideoRecodeAdapter;
import com.solvitix.urmet.entity.FileInfoVO;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.file.VideoFrameImageLoader;
import com.welteren.gcd10000.core.global.ConstantsCore;

import java.util.ArrayList;
import java.util.List;

/**
 * 录像: the album tab with every recording (.mp4) in the screenshot folder, newest first.
 */
public class VideoRecodeFragment extends Fragment {

    private GridView gv_list_grid;
    private List<FileInfoVO> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album_video, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gv_list_grid = getView().findViewById(R.id.gv_list_grid);
        // Sort 1 puts the most recently written file first.
        List<String> paths = Utils.getImageOrVideoPath(ConstantsCore.SCREENSHOT_DIR, 1, ".mp4");
        for (String path : paths) {
            list.add(new FileInfoVO(path, false));
        }
        // The array keeps the order of list, so index i in the loader and position i in the grid
        // refer to the same file.
        VideoFrameImageLoader videoFrameImageLoader = new VideoFrameImageLoader(getActivity(), gv_list_grid, paths.toArray(new String[0]));
        // The loader has to exist first, because the adapter takes it as a constructor argument.
        gv_list_grid.setAdapter(new VideoRecodeAdapter(getActivity(), list, false, videoFrameImageLoader));
    }
}
