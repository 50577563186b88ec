/*
 * Serializable author record whose identity is its numeric id alone: equals and hashCode ignore
 * name, avatar url, description and signature, so two records with the same id match in sets and
 * maps.
 */
package com.torvavel.photoart.material.model;

import java.io.Serializable;

public class AuthorInformation implements Serializable{
	private static final long serialVersionUID = 4697598539053839598L;
	public String mAuthorName;	
	public int mAuthorId;
	public String mHeadUrl = "";   //作者头像链接
	public String mDescription;	//作者描述
	public String mSignature;	// 作者签名
    @Override
    public boolean equals(Object o) {
        if(!(o instanceof  AuthorInformation)){
            return  false;
        }
        AuthorInformation other = (AuthorInformation)o;
        return (other.mAuthorId == mAuthorId);
    }

    @Override
    public int hashCode() {
        return mAuthorId;
    }
}
