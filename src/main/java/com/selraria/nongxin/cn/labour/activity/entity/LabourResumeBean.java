package com.selraria.nongxin.cn.labour.activity.entity;

/**
 * Reply of labourAction37, parsed and posted as is. No caller reads a field of it yet.
 */
public class LabourResumeBean {

}
