// Stand-in for Branch (deep-link attribution): a session error; the stand-in's sessions never fail, so none is made.
package io.branch.referral;

public abstract class BranchError {
    public abstract String getMessage();
}
