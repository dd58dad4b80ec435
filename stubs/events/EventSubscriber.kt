// Stand-in for Compose's snapshot apply-observer type (library internal), registered in registry.Listeners.
package events

interface EventSubscriber<T>
