/*
 * Coordinates the group screen's actions with the backend. Each method starts an ApiManager
 * request on the io scheduler, receives the result on the Android main thread, and reports success
 * or error to the IGroupView. On success, joinGroup, loadGroup and leaveGroup store the returned
 * group through realmManager, inviteUser writes only its non-registered members, and
 * updateConnection stores nothing. Every request's disposable is passed to addSubscription, and
 * all methods except joinGroup show progress first and hide it on both outcomes.
 */
package de.caldavan.dbmitfahrer.feature.group

import de.caldavan.dbmitfahrer.base.BasePresenterImpl
import de.caldavan.dbmitfahrer.manager.ApiManager
import de.caldavan.dbmitfahrer.model.ConnectionExtendedModel
import de.caldavan.dbmitfahrer.model.MemberDTO
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.util.Random

class GroupPresenter : BasePresenterImpl<IGroupView>(), IGroupPresenter {

    /**
     * Joining runs without a progress indicator; the stored group's id, not the argument, is
     * handed to the view.
     */
    override fun joinGroup(groupId: Long) {
        val disposable = ApiManager.joinGroup(groupId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ group ->
                    realmManager.saveGroup(group)
                    doWithView(Runnable {
                        view?.didSucceedJoin(group.id)
                    })
                }, { error ->
                    doWithView(Runnable {
                        // The throwable's message may be null, and it is passed on as is.
                        view?.showError(error.message)
                    })
                })
        addSubscription(disposable)
    }

    override fun loadGroup(groupId: Long) {
        view?.showProgress()
        val disposable = ApiManager.loadGroup(groupId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ group ->
                    realmManager.saveGroup(group)
                    // A null registeredMembers list becomes an empty list through orEmpty, so the
                    // copy below always starts from a list.
                    val registeredMembers = group.registeredMembers?.map {
                        MemberDTO(it.user?.id, "${it.user?.firstName} ${it.user?.lastName}", it.user?.pictureUrl)
                    }.orEmpty()
                    // The copy is mutable so non-registered members can be appended, which puts
                    // registered members first in the shown order.
                    val members = ArrayList<MemberDTO>(registeredMembers)
                    val unregistered = group.nonRegisteredMembers
                    unregistered?.let {
                        // Non-registered members have no id of their own, so they get a random one
                        members.addAll(it.map {
                            MemberDTO(Random().nextLong(), it.name, null, false)
                        })
                    }
                    // Progress is hidden before the group and its member list reach the view, all
                    // in one block.
                    doWithView(Runnable {
                        view?.hideProgress()
                        view?.onGroupLoaded(group)
                        view?.showMembers(members)
                    })
                }, { error ->
                    doWithView(Runnable {
                        view?.hideProgress()
                        // Unlike the other methods, this uses toString, so the text includes the
                        // exception class name as well as its message.
                        view?.showError(error.toString())
                    })
                })
        addSubscription(disposable)
    }

    override fun updateConnection(groupId: Long, connection: ConnectionExtendedModel) {
        view?.showProgress()
        // Only the connection's origin and destination times are sent; the returned group is not
        // stored, and only its id goes to the view.
        val disposable = ApiManager.updateGroupTime(groupId, connection.originTime, connection.destTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ group ->
                    doWithView(Runnable {
                        view?.hideProgress()
                        view?.didSucceedUpdate(group.id)
                    })
                }, { error ->
                    doWithView(Runnable {
                        view?.hideProgress()
                        view?.showError(error.message)
                    })
                })
        addSubscription(disposable)
    }

    override fun leaveGroup(groupId: Long) {
        view?.showProgress()
        val disposable = ApiManager.leaveGroup(groupId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ group ->
                    realmManager.saveGroup(group)
                    view?.hideProgress()
                    view?.closeScreen()
                }, { error ->
                    doWithView(Runnable {
                        view?.hideProgress()
                        // An HTTP 400 response gets a fixed German message asking the member not
                        // to cancel at short notice; other HTTP codes and non-HTTP errors show the
                        // error message.
                        if (error is HttpException) {
                            if (error.code() == 400) {
                                view?.showError("Bitte sei fair und sage kurzfristig nicht ab")
                            } else {
                                view?.showError(error.message)
                            }
                        } else {
                            view?.showError(error.message)
                        }
                    })
                })
        addSubscription(disposable)
    }

    override fun inviteUser(groupId: Long, personName: String) {
        view?.showProgress()
        // On success only the non-registered member list is written for the group id, and the view
        // receives the name that was sent rather than a value from the response.
        val disposable = ApiManager.inviteUser(groupId, personName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ group ->
                    realmManager.updateGroupNotRegisteredMembers(group.id, group.nonRegisteredMembers)
                    doWithView(Runnable {
                        view?.hideProgress()
                        view?.onUserAdded(personName)
                    })
                }, { error ->
                    doWithView(Runnable {
                        view?.hideProgress()
                        view?.showError(error.message)
                    })
                })
        addSubscription(disposable)
    }
}
