/*
 * Pairs one category code with the services that share it, as ServiceDao.groupByMarchandId builds
 * them; the list it is given is kept as is, not copied.
 */
package com.prilevex.marchand.database.entity;

import com.prilevex.marchand.model.Service;

import java.util.List;

public class ServiceGroup {

    private String key;
    private List<Service> services;

    public ServiceGroup(String key, List<Service> services) {
        this.key = key;
        this.services = services;
    }

    public String getKey() {
        return key;
    }

    public List<Service> getServices() {
        return services;
    }
}
