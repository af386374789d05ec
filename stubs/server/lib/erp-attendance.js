// Stands in for the school ERP's attendance, timetable and class activity methods
// (MobileFunctions.studentAttendanceSync, attendanceMark, periodAttendanceSync, periodAttendance,
// activityfiles, subjectTopic). It keeps the marks in ctx.state and writes the DynamoDB items the
// other side's app syncs: AFAttendanceTableLive for each parent and the class teacher,
// AFPeriodAttendanceTableLive for each parent,
// AFBatchAttendanceTableLive / AFClassPeriodAttendanceTableLive / AFActivityTableLive per batch.
//
// ctx.state.attendance:  {"<batchId>|<date>": {batch: {...}, students: {stUserId: row}}}
// ctx.state.period:      {"<periodId>": {period: {...}, students: {stUserId: row}}}
// ctx.state.activity:    {"<periodId>": row}
// (dates are the app's day stamps: seconds of the day's GMT midnight)
'use strict';

const crypto = require('crypto');

function text(v) {
    return v === undefined || v === null ? '' : String(v);
}

function bool(v) {
    return String(v) === 'true' ? 'true' : 'false';
}

module.exports = (methods, { ok, refused }) => {

    function batchOf(ctx, batchId) {
        return ctx.school.batch(text(batchId));
    }

    function isStudentOf(ctx, batch, stUserId) {
        const st = ctx.school.student(text(stUserId));
        return !!st && st.batchId === batch.batchId;
    }

    function parentsOf(ctx, stUserId) {
        return ctx.school.users.filter(u => (u.children || []).indexOf(stUserId) >= 0);
    }

    // Who syncs a student's day mark: the parents, and the batch's class teacher (whose batch list
    // counts the absentees from it).
    function readersOf(ctx, batch, stUserId) {
        const ids = parentsOf(ctx, stUserId).map(u => u.userId);
        if (batch.classTeacherId && ids.indexOf(batch.classTeacherId) < 0) ids.push(batch.classTeacherId);
        return ids;
    }

    // One student's stored day mark, as the app's Attendance rows read it.
    function dayRow(row) {
        return {
            stUserId: row.stUserId, attendanceDate: row.attendanceDate, attendanceId: row.attendanceId,
            randomno: row.randomno, atStatus: row.atStatus, schoolId: row.schoolId, batchId: row.batchId,
            notificationId: row.notificationId, nrandomno: row.nrandomno, preleave: row.preleave, type: row.type
        };
    }

    // {fromDate, batchId} -> data[]: the batch's marks of that day (AttendanceClass, ReportDayAttendance).
    methods.studentAttendanceSync = (data, ctx) => {
        const batch = batchOf(ctx, data.batchId);
        if (!batch) return refused('studentAttendanceSync', 'fail');
        const day = (ctx.state.attendance || {})[batch.batchId + '|' + Number(data.fromDate)];
        const rows = day ? Object.keys(day.students).map(id => dayRow(day.students[id])) : [];
        return ok('studentAttendanceSync', 'Success', { data: rows });
    };

    // {attendanceDate, batchId, attendance[]{stUserId, attendanceDate, attendanceId, randomno, atStatus,
    // schoolId, batchId}, cardStatistics[]} -> batch {batchId, randomno, attendanceDate, status} and
    // data[] (all the day's marks of the batch). Students not listed keep their mark (none: present).
    methods.attendanceMark = async (data, ctx) => {
        const batch = batchOf(ctx, data.batchId);
        const date = Number(data.attendanceDate);
        if (!batch || !date || !Array.isArray(data.attendance)) return refused('attendanceMark', 'fail');
        for (const a of data.attendance) {
            if (!isStudentOf(ctx, batch, a.stUserId) || !a.attendanceId || !a.randomno) {
                return refused('attendanceMark', 'fail');
            }
        }
        const all = ctx.state.attendance = ctx.state.attendance || {};
        const key = batch.batchId + '|' + date;
        const now = Date.now();
        const day = all[key] = all[key] || {
            batch: { batchId: batch.batchId, randomno: 'batch_' + batch.batchId + '_' + date, attendanceDate: date, status: 'true' },
            students: {}, createdAt: now
        };
        const changed = [];
        for (const a of data.attendance) {
            const before = day.students[text(a.stUserId)] || {};
            const row = day.students[text(a.stUserId)] = {
                stUserId: text(a.stUserId), attendanceDate: date, attendanceId: text(a.attendanceId),
                randomno: text(a.randomno), atStatus: bool(a.atStatus), schoolId: ctx.school.school.schoolId,
                batchId: batch.batchId, notificationId: before.notificationId || '', nrandomno: before.nrandomno || '',
                preleave: before.preleave || 'false', type: 'attendance', creationDate: before.creationDate || now
            };
            changed.push(row);
        }
        day.cardStatistics = (day.cardStatistics || []).concat(Array.isArray(data.cardStatistics) ? data.cardStatistics : []);
        for (const row of changed) {
            for (const userId of readersOf(ctx, batch, row.stUserId)) {
                await ctx.dynamo.put('AFAttendanceTableLive', Object.assign({ userId: userId }, dayRow(row), {
                    stubKey: userId + '#' + row.stUserId + '#' + date,
                    creationDate: row.creationDate, lastWrittenDate: now
                }));
            }
        }
        await ctx.dynamo.put('AFBatchAttendanceTableLive', Object.assign({}, day.batch, {
            creationDate: day.createdAt, lastWrittenDate: now
        }));
        ctx.log('attendanceMark batch ' + batch.batchId + ' date ' + date + ': ' + changed.length + ' marks');
        return ok('attendanceMark', 'Attendance saved', {
            batch: day.batch,
            data: Object.keys(day.students).map(id => dayRow(day.students[id]))
        });
    };

    function periodRow(row) {
        return {
            stUserId: row.stUserId, attendanceDate: row.attendanceDate, attendanceId: row.attendanceId,
            randomno: row.randomno, atStatus: row.atStatus, schoolId: row.schoolId, batchId: row.batchId,
            periodId: row.periodId, slotId: row.slotId, type: row.type
        };
    }

    // {fromDate, slotId, batchId} -> data[]: the lecture's marks of that day (AttendanceSubject).
    methods.periodAttendanceSync = (data, ctx) => {
        const batch = batchOf(ctx, data.batchId);
        if (!batch || !data.slotId) return refused('periodAttendanceSync', 'fail');
        const lecture = (ctx.state.period || {})[text(data.slotId) + '_' + Number(data.fromDate) + '_' + batch.batchId];
        const rows = lecture ? Object.keys(lecture.students).map(id => periodRow(lecture.students[id])) : [];
        return ok('periodAttendanceSync', 'Success', { data: rows });
    };

    // {attendanceDate, batchId, slotId, periodId, attendance[]{attendanceId, randomno, atStatus,
    // attendanceDate, batchId, schoolId, periodId, stUserId, slotId, teacherId}} -> period
    // {batchId, randomno, attendanceDate, status, periodId, slotId} and data[] (the lecture's marks).
    methods.periodAttendance = async (data, ctx) => {
        const batch = batchOf(ctx, data.batchId);
        const date = Number(data.attendanceDate);
        const periodId = text(data.slotId) + '_' + date + '_' + (batch ? batch.batchId : '');
        if (!batch || !date || !data.slotId || text(data.periodId) !== periodId || !Array.isArray(data.attendance)) {
            return refused('periodAttendance', 'fail');
        }
        for (const a of data.attendance) {
            if (!isStudentOf(ctx, batch, a.stUserId) || !a.attendanceId || !a.randomno) {
                return refused('periodAttendance', 'fail');
            }
        }
        const all = ctx.state.period = ctx.state.period || {};
        const now = Date.now();
        const lecture = all[periodId] = all[periodId] || {
            period: {
                batchId: batch.batchId, randomno: 'period_' + periodId, attendanceDate: date, status: 'true',
                periodId: periodId, slotId: text(data.slotId)
            },
            students: {}, createdAt: now
        };
        const changed = [];
        for (const a of data.attendance) {
            const before = lecture.students[text(a.stUserId)] || {};
            const row = lecture.students[text(a.stUserId)] = {
                stUserId: text(a.stUserId), attendanceDate: date, attendanceId: text(a.attendanceId),
                randomno: text(a.randomno), atStatus: bool(a.atStatus), schoolId: ctx.school.school.schoolId,
                batchId: batch.batchId, periodId: periodId, slotId: text(data.slotId), type: 'period',
                teacherId: text(a.teacherId), creationDate: before.creationDate || now
            };
            changed.push(row);
        }
        for (const row of changed) {
            for (const parent of parentsOf(ctx, row.stUserId)) {
                await ctx.dynamo.put('AFPeriodAttendanceTableLive', Object.assign({ userId: parent.userId }, periodRow(row), {
                    stubKey: parent.userId + '#' + row.stUserId + '#' + periodId,
                    creationDate: row.creationDate, lastWrittenDate: now
                }));
            }
        }
        await ctx.dynamo.put('AFClassPeriodAttendanceTableLive', Object.assign({}, lecture.period, {
            creationDate: lecture.createdAt, lastWrittenDate: now
        }));
        ctx.log('periodAttendance ' + periodId + ': ' + changed.length + ' marks');
        return ok('periodAttendance', 'Attendance saved', {
            period: lecture.period,
            data: Object.keys(lecture.students).map(id => periodRow(lecture.students[id]))
        });
    };

    // {activityId, randomno, batchId, slotId, creationDate (ms), description, files[], periodId} ->
    // data {activityId, randomno, batchId, slotId, creationDate, description, files[], periodId}
    // (ActivitySubjectDetails.sendRemark). The batch's AFActivityTableLive item carries the same.
    methods.activityfiles = async (data, ctx) => {
        const batch = batchOf(ctx, data.batchId);
        if (!batch || !data.slotId || !data.periodId || !data.randomno) return refused('activityfiles', 'fail');
        const all = ctx.state.activity = ctx.state.activity || {};
        const before = all[text(data.periodId)] || {};
        const now = Date.now();
        const files = (Array.isArray(data.files) ? data.files : []).map((f, i) => ({
            id: text(f.id || i + 1), name: text(f.name), sName: text(f.sName), fileType: text(f.fileType),
            path: text(f.path), size: text(f.size)
        }));
        const row = all[text(data.periodId)] = {
            activityId: before.activityId || text(data.activityId) || crypto.randomBytes(6).toString('hex'),
            randomno: before.randomno || text(data.randomno), batchId: batch.batchId, slotId: text(data.slotId),
            periodId: text(data.periodId), creationDate: String(Number(data.creationDate) || now),
            description: text(data.description), files: files
        };
        await ctx.dynamo.put('AFActivityTableLive', Object.assign({}, row, {
            stubKey: batch.batchId + '#' + row.periodId, creationDate: Number(row.creationDate), lastWrittenDate: now
        }));
        return ok('activityfiles', 'Success', { data: row });
    };

    // {batchId, subjectId} -> data[]{name}: the subject's topics (SyllabusActivity), from
    // batches[].subjects[].topics of the school data.
    methods.subjectTopic = (data, ctx) => {
        const batch = batchOf(ctx, data.batchId);
        const subject = batch && (batch.subjects || []).find(s => s.subjectId === text(data.subjectId));
        if (!subject) return refused('subjectTopic', 'fail');
        return ok('subjectTopic', 'Success', { data: (subject.topics || []).map(name => ({ name: name })) });
    };
};
