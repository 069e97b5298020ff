package com.miretra.seaview;

/**
 * A view of a project's model, as handed to project listeners once it has been loaded.
 */
public interface ProjectView {
}
