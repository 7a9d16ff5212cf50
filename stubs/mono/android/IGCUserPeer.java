// Stand-in of the Xamarin.Android runtime (a host these machines lack): the interface that every
// generated Java peer implements.
package mono.android;

public interface IGCUserPeer {
	void monodroidAddReference (Object obj);

	void monodroidClearReferences ();
}
