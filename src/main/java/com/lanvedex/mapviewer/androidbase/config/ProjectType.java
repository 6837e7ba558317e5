/*
 * Lists the project variants that ProjectBase.getProjectType can report.
 */
package com.lanvedex.mapviewer.androidbase.config;

public enum ProjectType {
    RANGER_EMOB_APP,
    CONTI_APP,
    FISCHER_APP,
    TAHUNA_APP,
    TRANZX_APP,
    ALPINE_POC,
    SIGMA_APP,
    TQ_APP
}
