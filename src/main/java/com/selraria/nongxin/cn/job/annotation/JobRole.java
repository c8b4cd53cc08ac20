/*
 * Role codes with separate bits, 1 and 2, so both fit in one int mask.
 */
package com.selraria.nongxin.cn.job.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface JobRole {
    // 单位
    int JOB_COMPANY = 0b01;
    // 求职者
    int JOB_EMPLOYEE = 0b10;
}
