/*
 * Builds the fragment's view as a list of the connected merchant's stored transactions. It reads
 * the connected user's merchant id, loads that merchant's rows through TransactionDao, copies each
 * row into a Payment and hands the list to a TransactionAdapter.
 */
package com.prilevex.marchand.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilevex.marchand.adapter.TransactionAdapter;
import com.prilevex.marchand.database.FlashDatabaseHelper;
import com.prilevex.marchand.database.dao.TransactionDao;
import com.prilevex.marchand.database.dao.UserDao;
import com.prilevex.marchand.database.entity.TransactionEntity;
import com.prilevex.marchand.model.Payment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the connected merchant's stored payments, those taken offline included. The sync column
 * shows the transaction's status: 0 until the server has it, then 1.
 */
public class TransactionFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        FlashDatabaseHelper database = FlashDatabaseHelper.getInstance(context);
        // Needs a connected user: the result of getConnectedUser is used without a check.
        String marchandId = new UserDao(database).getConnectedUser().getMarchandId();
        List<Payment> payments = new ArrayList<>();
        // Rows keep the order findByMarchandId returns them in; nothing is sorted or filtered
        // here.
        for (TransactionEntity transaction : new TransactionDao(database).findByMarchandId(marchandId)) {
            payments.add(toPayment(transaction));
        }
        // The RecyclerView made in code is the whole view, so no layout is inflated and inflater
        // and container go unused.
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new TransactionAdapter(context, payments));
        return list;
    }

    /**
     * Copies the row field by field into a Payment, the type the adapter takes, so a field not
     * copied here does not reach the list.
     */
    private Payment toPayment(TransactionEntity transaction) {
        Payment payment = new Payment();
        payment.setReference(transaction.getReference());
        payment.setAmount(transaction.getAmount());
        payment.setPaymentIdentifier(transaction.getPaymentIdentifier());
        payment.setServiceCode(transaction.getServiceCode());
        payment.setMethod(transaction.getMethod());
        payment.setClientId(transaction.getClientId());
        payment.setPaymentNumber(transaction.getPaymentNumber());
        // The stored status travels in the Payment's sequence field; Payment gets no separate
        // status here.
        payment.setSequence(transaction.getStatus());
        payment.setCreatedAt(transaction.getCreatedAt());
        return payment;
    }
}
