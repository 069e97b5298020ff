/*
 * Runs a non-interactive batch publish entirely from its constructor: after base setup it fills a
 * BatchPublishPage with the language pack, project, repository, name, label and current time, then
 * calls publish. The caller's job id serves as the license name, and checkLicense accepts any
 * input. Instances report themselves as not persistent.
 */
package com.miretra.assemblies.server.handlers;

import com.miretra.assemblies.base.UsageApplication;
import com.miretra.seaview.ProjectContext;
import com.miretra.seaview.Repository;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.pages.publish.BatchPublishPage;
import com.miretra.util.commandLine.ArgList;

import java.util.Date;

public class PublishBatchTask
        extends UsageApplication {


    private final String jobId;

    /**
     * Create and run a headless batch publish.
     *
     * @param languagePack  the language pack
     * @param mainArguments the command line arguments
     */
    protected PublishBatchTask(ClientLanguagePack languagePack, ArgList mainArguments, ProjectContext projectContext, Repository repository, String username,
                               String datePath, String jobId) {

        super(languagePack, mainArguments);
        // jobId is set before the page is created because the page is given this, and
        // getLicenseName returns jobId.
        this.jobId = jobId;

        BatchPublishPage page = new BatchPublishPage(this);
        page.getModel().setLanguagePack(this.languagePack);
        page.getModel().setProject(projectContext);
        page.getModel().setRepository(repository);
        // The username parameter is what becomes the page's project name.
        page.setProjectName(username);
        page.setLabel(datePath);
        // The publish date is the wall-clock time at construction.
        page.setDate(new Date(System.currentTimeMillis()));
        page.setVerbose(false);
        page.setPseudoPublish(false);
        page.setInteractive(false);

        // Since publish is called here, constructing the task is what starts the publish.
        page.publish();
    }

    @Override
    protected String getTitleKey() {
        return "publish-batch";
    }

    @Override
    protected String getLicenseName() {
        return jobId;
    }

    /**
     * @param s ignored
     * @return always returns true
     */
    @Override
    public boolean checkLicense(String s) {
        return true;
    }

    /**
     * @return always false
     */
    public boolean isPersistent() {
        return false;
    }

}
