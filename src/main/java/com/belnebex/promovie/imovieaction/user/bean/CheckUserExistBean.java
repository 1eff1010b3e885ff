/*
 * Wraps an integer exists flag, and isExist reads only the value 1 as true, so 0, 2 or -1 read
 * false.
 */
package com.belnebex.promovie.imovieaction.user.bean;

public class CheckUserExistBean {

    public int exists;

    public int getExists() {
        return exists;
    }

    public boolean isExist(){
        return getExists() == 1;
    }

    public void setExists(int exists) {
        this.exists = exists;
    }
}
