/*
 * Mutable box holding one UserInfo in its public value field.
 */
package P;

public final class UserInfoHolder {
	public UserInfoHolder() {
	}

	public UserInfoHolder(UserInfo value) {
		this.value = value;
	}

	public UserInfo value;
}
