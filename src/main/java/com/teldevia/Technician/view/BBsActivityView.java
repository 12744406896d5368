/*
 * Callback contract through which a view receives a loaded BBsPostBean.
 */
package com.teldevia.Technician.view;

import com.teldevia.Technician.entity.BBsPostBean;

public interface BBsActivityView {

    void getBBsPost(BBsPostBean bBsPostBean);

}
