// Stand-in for Google Tag Manager's container holder (com.google.android.gms.tagmanager.ContainerHolder).
// It holds one Container made from default values (new ContainerHolder(new Container(defaults))).
package com.google.android.gms.tagmanager;

public class ContainerHolder {
    private final Container container;

    public ContainerHolder(Container container) {
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }

    /** There is no newer container to fetch, so the held one stays. */
    public void refresh() {
    }
}
