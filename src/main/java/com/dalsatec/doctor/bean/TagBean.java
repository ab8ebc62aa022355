/*
 * Patient label with a read-only id, name and default flag. Only isSelected has a setter, so a
 * picker toggles it in place. labelId is boxed and can be null.
 */
package com.dalsatec.doctor.bean;

/** A patient label; isSelected tells whether the patient has it. */
public class TagBean {
    private Integer labelId;
    private String labelName;
    private boolean isSelected;
    private boolean isDefault;

    public Integer getLabelId() { return labelId; }

    public String getLabelName() { return labelName; }

    public boolean getIsSelected() { return isSelected; }

    public void setIsSelected(boolean isSelected) { this.isSelected = isSelected; }

    public boolean getIsDefault() { return isDefault; }
}
