package com.teldevia.Technician.entity;

/**
 * Post answer handed to BBsActivityView; code and msg come from BaseModel.
 */
public class BBsPostBean extends BaseModel {
}
