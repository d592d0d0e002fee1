package com.syleno.enduser.models;

/**
 * One service card on the happy button inquiry screens: a service name and its description.
 */
public class HappyButtonInquireModel {

    private String serviceName;
    private String serviceDescription;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceDescription() {
        return serviceDescription;
    }

    public void setServiceDescription(String serviceDescription) {
        this.serviceDescription = serviceDescription;
    }
}
