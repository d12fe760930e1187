/*
 * Plain bean for one locally saved account, holding uname, vname, pwd and a visitor flag behind
 * getters and setters. PwdSetPage finds saved entries by getUname and rewrites their pwd after a
 * password reset.
 */
package com.dalterio.module.login.bean;

/**
 * 本地保存的账号
 */
public class AccountInfo {

    private String uname;
    private String vname;
    private String pwd;
    private boolean visitor;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public boolean isVisitor() {
        return visitor;
    }

    public void setVisitor(boolean visitor) {
        this.visitor = visitor;
    }
}
