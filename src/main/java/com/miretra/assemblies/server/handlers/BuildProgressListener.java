package com.miretra.assemblies.server.handlers;

import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.util.progress.ProgressAdapter;
import com.miretra.util.progress.ProgressEvent;

class BuildProgressListener extends ProgressAdapter {
    final ControllerBuildThread buildThread;

    BuildProgressListener(ControllerBuildThread buildThread) {
        super();
        this.buildThread = buildThread;
    }

    @Override
    public void progressChanged(ProgressEvent c) {
        BuildResult b =  buildThread.results.get(buildThread.buildId);
        //advance the progress by one percent per event while still within the parse stage (below 40%)
        if (b.getPercentDone() < 40)
            b.setPercentDone(b.getPercentDone() + 1);
    }

}
