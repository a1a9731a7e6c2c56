package com.quatabex.ytmb.model.ytmb;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * An item of an options picker: an id, the name shown, and two free texts.
 */
public class ProvinceBean implements IPickerViewData {
    private long id;
    private String name;
    private String description;
    private String others;

    public ProvinceBean(long id, String name, String description, String others) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.others = others;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
