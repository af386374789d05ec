// Stands in for the school ERP's fee methods (erpnext.edusense.MobileFunctions.validateOnlineFees,
// PaymentDetails and updateFeesSeenStatus) on the fees of the school data (school.json: fees,
// feePayments, feeUpdates). The ERP keeps each fee as an item of FeesTableLiveV2 for the parent,
// each payment the school recorded as an item of AFPaymentHistoryTableLive and each fee update as
// an item of AFUserUpdatesTableLive, so a sync brings them to the app. They are written before the
// first sign-in answer (nothing can read DynamoDB before a sign-in) and again when a method
// changes them.
'use strict';

// "YYYY-MM-DD" -> epoch milliseconds of that day's GMT midnight.
function day(date) {
    const m = /^(\d{4})-(\d{2})-(\d{2})$/.exec(String(date));
    if (!m) throw new Error('bad date ' + date + ' (want YYYY-MM-DD)');
    return Date.UTC(+m[1], +m[2] - 1, +m[3]);
}

module.exports = (methods, { ok, refused }) => {

    // The fees as the ERP holds them now, by feeId: the school data's fee with its status and, once
    // paid, the payment (transactionId, paymentMode, payedDate, reciptNo, collectedBy). Made once.
    function fees(ctx) {
        if (ctx.state.fees) return ctx.state.fees;
        const all = ctx.state.fees = {};
        const payments = ctx.school.data.feePayments || [];
        for (const f of ctx.school.data.fees || []) {
            const paid = payments.find(p => (p.feeIds || []).indexOf(f.feeId) >= 0);
            all[f.feeId] = Object.assign({}, f, {
                status: f.status || (paid ? 'Paid' : 'Pending'),
                transactionId: paid ? paid.transactionId : '',
                paymentMode: paid ? paid.mode : '',
                payedDate: paid ? day(paid.date) : 0,
                reciptNo: paid ? paid.receiptNo || '' : '',
                collectedBy: paid ? paid.collectedBy || '' : ''
            });
        }
        return all;
    }

    // One fee as the app stores it (Database.insertFeesItem): dates in ms, amounts as text, the late
    // fee due (overDue "true") when it is pending after its due date or was paid after it.
    function feeItem(ctx, f, now) {
        const st = ctx.school.student(f.stUserId) || {};
        const parent = ctx.school.parentOf(f.stUserId) || {};
        const due = day(f.dueDate);
        return {
            userId: parent.userId || '', stUserId: f.stUserId, schoolId: ctx.school.school.schoolId,
            batchId: st.batchId || '', randomno: 'fee-' + f.feeId, feeId: f.feeId, feeName: f.feeName,
            feeCategoryId: f.categoryId, feeCategory: f.category, feeType: f.feeType || 'COMPULSORY',
            feeAmount: String(f.amount), lateFees: String(f.lateFee || '0'), dueDate: due,
            overDue: String(due < (f.status === 'Pending' ? now : f.payedDate)), feeStatus: f.status,
            transactionId: f.transactionId, paymentMode: f.paymentMode, payedDate: f.payedDate,
            reciptNo: f.reciptNo, collectedBy: f.collectedBy, deleted: 'false', bank: [],
            creationDate: ctx.startedAt, lastWrittenDate: now
        };
    }

    // One payment as the app stores it (Database.insertPaymentHistoryItem): every attribute present.
    function paymentItem(ctx, p, now) {
        const list = Object.values(fees(ctx)).filter(f => (p.feeIds || []).indexOf(f.feeId) >= 0);
        const st = ctx.school.student(p.stUserId) || {};
        const parent = ctx.school.parentOf(p.stUserId) || {};
        const amount = list.reduce((sum, f) => sum + Number(f.amount), 0);
        const late = list.reduce((sum, f) => sum + (feeItem(ctx, f, now).overDue === 'true' ? Number(f.lateFee || 0) : 0), 0);
        return {
            userId: parent.userId || '', stUserId: p.stUserId, schoolId: ctx.school.school.schoolId,
            batchId: st.batchId || '', randomno: 'payment-' + p.transactionId, transactionId: p.transactionId,
            feeId: p.feeIds || [], paymentMode: p.mode, paymentStatus: 'Paid', feeAmount: String(amount),
            lateFees: String(late), totalAmount: String(amount + late), PaidAmount: String(amount + late),
            payedDate: day(p.date), receiptNo: p.receiptNo || '', collectedBy: p.collectedBy || '',
            payeeName: p.payeeName || '', accountNo: p.accountNo || '', bank: p.bank ? [p.bank] : [],
            chequeNo: p.chequeNo || '', chequeIssueDate: p.chequeIssueDate ? day(p.chequeIssueDate) : 0,
            DDNo: p.DDNo || '', draftDate: p.draftDate ? day(p.draftDate) : 0, MICRNo: p.MICRNo || '',
            edusenseMiscellaneousCharges: '0', paymentGatetwayCharges: '0',
            creationDate: day(p.date), lastWrittenDate: now
        };
    }

    // One fee update as the app stores it (Database.insertUserUpdatesItem): type "Fees", Id the fee,
    // description {amount, message}.
    function updateItem(ctx, u, now) {
        const f = fees(ctx)[u.feeId] || {};
        const st = ctx.school.student(f.stUserId) || {};
        const parent = ctx.school.parentOf(f.stUserId) || {};
        return {
            userId: parent.userId || '', toUserId: f.stUserId || '', schoolId: ctx.school.school.schoolId,
            batchId: st.batchId || '', randomno: 'feeupdate-' + u.updateId, Id: u.feeId, type: 'Fees',
            title: u.title, subject: u.title, fromUserId: u.fromUserId || '',
            description: JSON.stringify({ amount: String(f.amount || ''), message: u.message }),
            seen: (ctx.state.feeUpdatesSeen || {})[u.updateId] ? 'true' : 'false', creationDate: day(u.date), lastWrittenDate: now
        };
    }

    // Writes every fee, school payment and fee update once (before the first sign-in answer).
    function publish(ctx) {
        if (ctx.state.feesPublished) return ctx.state.feesPublished;
        const now = Date.now();
        const writes = [];
        for (const f of Object.values(fees(ctx))) writes.push(ctx.dynamo.put('FeesTableLiveV2', feeItem(ctx, f, now)));
        for (const p of ctx.school.data.feePayments || []) writes.push(ctx.dynamo.put('AFPaymentHistoryTableLive', paymentItem(ctx, p, now)));
        for (const u of ctx.school.data.feeUpdates || []) writes.push(ctx.dynamo.put('AFUserUpdatesTableLive', updateItem(ctx, u, now)));
        ctx.log('fees: ' + writes.length + ' items written');
        return ctx.state.feesPublished = Promise.all(writes);
    }

    for (const name of ['verifiedUser', 'getToken']) {
        const signIn = methods[name];
        methods[name] = (data, ctx) => publish(ctx).then(() => signIn(data, ctx));
    }

    // {FeesDetails:[{feeId, feeAmount, overDue, lateFees, ...}], stUserId, batchId, schoolId, pUserId,
    // feeAmount, lateFeeAmount, totalFeesAmount} -> data {onlinePayment "true"|"false", feeData[]}
    // (FragmentPendingFee). onlinePayment is "true" when the student's school takes online payment;
    // feeData holds the selected fees whose status, amount or late fee changed since the device
    // read them (as the app stores them), none when all are still pending as shown.
    methods.validateOnlineFees = (data, ctx) => {
        const school = ctx.school.school;
        const online = String(data.schoolId) === String(school.schoolId) && (school.settings || {}).onlinePayment === 'true';
        if (!online) return ok('validateOnlineFees', 'Online payment is not activated', { data: { onlinePayment: 'false', feeData: [] } });
        const all = fees(ctx);
        const now = Date.now();
        const feeData = [];
        for (const sent of data.FeesDetails || []) {
            const f = all[String(sent.feeId)];
            if (!f || f.stUserId !== String(data.stUserId)) continue;
            const item = feeItem(ctx, f, now);
            if (item.feeStatus !== 'Pending' || item.feeAmount !== String(sent.feeAmount) ||
                item.overDue !== String(sent.overDue) || item.lateFees !== String(sent.lateFees)) {
                feeData.push(item);
            }
        }
        ctx.log('validateOnlineFees ' + data.stUserId + ': ' + (data.FeesDetails || []).length + ' fees, ' + feeData.length + ' changed');
        return ok('validateOnlineFees', 'Success', { data: { onlinePayment: 'true', feeData: feeData } });
    };

    // The gateway's answer {TransactionId, DateCreated, Amount, PaymentMode, ResponseCode,
    // ResponseMessage, PaymentStatus} with {feesDeatils: (the validateOnlineFees request),
    // stUserId} (TransactionDetails). Every answer is kept in state.feePayments. Only a paid
    // answer (PaymentStatus "Authorized") marks the fees paid; their items and the payment are then
    // written as a school payment is.
    methods.PaymentDetails = (data, ctx) => {
        const details = data.feesDeatils || {};
        const stUserId = String(data.stUserId || details.stUserId || '');
        if (!data.TransactionId || !stUserId) return refused('PaymentDetails', 'TransactionId or stUserId missing');
        const feeIds = (details.FeesDetails || []).map(f => String(f.feeId));
        const paid = data.PaymentStatus === 'Authorized';
        const list = ctx.state.feePayments = ctx.state.feePayments || [];
        list.push({
            transactionId: String(data.TransactionId), stUserId: stUserId, feeIds: feeIds, amount: String(data.Amount),
            paymentStatus: String(data.PaymentStatus), responseMessage: String(data.ResponseMessage), date: Date.now()
        });
        ctx.log('PaymentDetails ' + data.TransactionId + ' ' + stUserId + ' ' + data.PaymentStatus + ' fees ' + feeIds.join(','));
        if (!paid) return ok('PaymentDetails', 'Payment not received', { data: { paymentStatus: String(data.PaymentStatus) } });

        const all = fees(ctx);
        const now = Date.now();
        const date = new Date(now).toISOString().substring(0, 10);
        const payment = {
            transactionId: String(data.TransactionId), stUserId: stUserId, mode: String(data.PaymentMode || 'Online'),
            date: date, receiptNo: 'ONLINE-' + data.TransactionId, feeIds: []
        };
        for (const id of feeIds) {
            const f = all[id];
            if (!f || f.stUserId !== stUserId || f.status !== 'Pending') continue;
            Object.assign(f, {
                status: 'Paid', transactionId: payment.transactionId, paymentMode: payment.mode,
                payedDate: now, reciptNo: payment.receiptNo, collectedBy: ''
            });
            payment.feeIds.push(id);
        }
        const writes = payment.feeIds.map(id => ctx.dynamo.put('FeesTableLiveV2', feeItem(ctx, all[id], now)));
        if (payment.feeIds.length) writes.push(ctx.dynamo.put('AFPaymentHistoryTableLive', paymentItem(ctx, payment, now)));
        return Promise.all(writes).then(() => ok('PaymentDetails', 'Payment received', {
            data: { paymentStatus: 'Paid', feeIds: payment.feeIds }
        }));
    };

    // {userId, randomno} of a fee update the parent opened (FeesUpdatesAdaptor): the update is
    // marked seen and written again.
    methods.updateFeesSeenStatus = (data, ctx) => {
        const u = (ctx.school.data.feeUpdates || []).find(x => 'feeupdate-' + x.updateId === String(data.randomno));
        if (!u) return refused('updateFeesSeenStatus', 'update not found');
        if (updateItem(ctx, u, 0).userId !== String(data.userId)) return refused('updateFeesSeenStatus', 'not this user\'s update');
        (ctx.state.feeUpdatesSeen = ctx.state.feeUpdatesSeen || {})[u.updateId] = true;
        const item = updateItem(ctx, u, Date.now());
        return ctx.dynamo.put('AFUserUpdatesTableLive', item).then(() => ok('updateFeesSeenStatus', 'Success', { data: {} }));
    };
};
