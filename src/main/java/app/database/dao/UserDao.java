/*
 * Declares a deferred Rx lookup of a User by hash and a deferred User insert.
 */
package app.database.dao;

import com.welrebex.android.data.model.User;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

public interface UserDao {
  Single<User> fetchByHash(String hash);

  Completable insert(User user);
}
