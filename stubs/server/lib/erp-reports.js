// Stands in for the school ERP's report methods (MobileFunctions.studentAttendanceDetails,
// getEmployeeMonthAttendance) and for its class attendance graph: after each attendanceMark
// (lib/erp-attendance.js) it writes the day's totals of the batch into AttendanceGraphLiveV2 for
// the batch's teachers, which the teacher's monthly report reads after a sync.
//
// Student marks come from ctx.state.attendance (kept by attendanceMark: {"<batchId>|<date>":
// {students: {stUserId: row}}}, dates in day stamps: seconds of the day's GMT midnight). Staff
// attendance: every school day up to today is present, except the days school.json lists in
// staffAbsences [{userId, date "YYYY-MM-DD"}]; week-off days and the school's holidays are "NM",
// which the app names from the school settings; days after today are "NA".
'use strict';

const DAY = 86400;
const DAYS = ['Sunday', 'Monday', 'Tuesday', 'Wednesday', 'Thursday', 'Friday', 'Saturday'];

function text(v) {
    return v === undefined || v === null ? '' : String(v);
}

// "YYYY-MM-DD" -> day stamp.
function stamp(date) {
    return Date.parse(date + 'T00:00:00Z') / 1000;
}

module.exports = (methods, { ok }) => {

    function failed(fn) {
        return { msgType: 'false', function: fn, msg: 'fail', message: 'fail', data: [] };
    }

    // Teachers who see a batch's graph: its class teacher and its subject teachers.
    function teachersOf(batch) {
        const ids = (batch.subjects || []).map(s => s.teacherId);
        if (batch.classTeacherId) ids.unshift(batch.classTeacherId);
        return ids.filter((id, i) => id && ids.indexOf(id) === i);
    }

    // The day's totals of a batch ({present, absent, total} over its students; unmarked is present).
    async function writeGraph(ctx, batch, date) {
        const day = (ctx.state.attendance || {})[batch.batchId + '|' + date];
        if (!day) return;
        const total = ctx.school.students.filter(st => st.batchId === batch.batchId).length;
        const absent = Object.keys(day.students).filter(id => day.students[id].atStatus !== 'true').length;
        const now = Date.now();
        for (const userId of teachersOf(batch)) {
            await ctx.dynamo.put('AttendanceGraphLiveV2', {
                stubKey: userId + '#' + batch.batchId + '#' + date, userId: userId, batchId: batch.batchId,
                randomno: 'graph_' + batch.batchId + '_' + date, schoolId: ctx.school.school.schoolId,
                present: total - absent, absent: absent, total: total, attendanceDate: date,
                creationDate: day.createdAt || now, lastWrittenDate: now
            });
        }
    }

    // wrapped once every erp-*.js has added its methods, whatever their load order
    setImmediate(() => {
        const mark = methods.attendanceMark;
        if (!mark) return;
        methods.attendanceMark = async (data, ctx) => {
            const reply = await mark(data, ctx);
            const batch = ctx.school.batch(text(data.batchId));
            if (reply.msgType === 'true' && batch) await writeGraph(ctx, batch, Number(data.attendanceDate));
            return reply;
        };
    });

    // {studentId, batchId, startDate, endDate} (day stamps) -> message, data[]{studentStatus, date (ms),
    // notificationId, nrandomno, randomno, attendanceId}: the student's marks in the range
    // (ReportDetailStudentT).
    methods.studentAttendanceDetails = (data, ctx) => {
        const batch = ctx.school.batch(text(data.batchId));
        const student = ctx.school.student(text(data.studentId));
        const start = Number(data.startDate), end = Number(data.endDate);
        if (!batch || !student || student.batchId !== batch.batchId || !(start <= end)) {
            return failed('studentAttendanceDetails');
        }
        const all = ctx.state.attendance || {};
        const rows = [];
        for (const key of Object.keys(all)) {
            const [batchId, date] = key.split('|');
            const row = all[key].students[student.userId];
            if (batchId !== batch.batchId || !row || Number(date) < start || Number(date) > end) continue;
            rows.push({
                studentStatus: row.atStatus, date: String(Number(date) * 1000), notificationId: text(row.notificationId),
                nrandomno: text(row.nrandomno), randomno: text(row.randomno), attendanceId: text(row.attendanceId)
            });
        }
        rows.sort((a, b) => Number(a.date) - Number(b.date));
        return ok('studentAttendanceDetails', 'Success', { message: 'Success', data: rows });
    };

    // {employeeId, startDate, endDate, schoolId} (ms; the app sends the day after the month's first
    // and the first of the next month, at local midnight) -> message, data[]{attendanceStatus,
    // attendanceDate (ms of the day's GMT midnight)}: one entry per day of that month
    // (EmployeeAtterndaceReport).
    methods.getEmployeeMonthAttendance = (data, ctx) => {
        const user = ctx.school.user(text(data.employeeId));
        const start = Number(data.startDate), end = Number(data.endDate);
        if (!user || !ctx.school.isStaff(user) || !(start <= end)) return failed('getEmployeeMonthAttendance');
        const settings = ctx.school.school.settings || {};
        const holidays = (settings.holidays || []).map(h => [stamp(h.start), stamp(h.end || h.start)]);
        const absent = (ctx.school.data.staffAbsences || []).filter(a => a.userId === user.userId).map(a => stamp(a.date));
        const today = Math.floor(Date.now() / 1000 / DAY) * DAY;
        // the month's first and last day, from the moments half a day after those sent minus one day
        const first = Math.floor((start / 1000 - DAY / 2) / DAY) * DAY;
        const last = Math.floor((end / 1000 - DAY / 2) / DAY) * DAY;
        const rows = [];
        for (let day = first; day <= last; day += DAY) {
            const weekDay = DAYS[new Date(day * 1000).getUTCDay()];
            let status;
            if (day > today) status = 'NA';
            else if (!(settings.weekHoliday || {})[weekDay] || holidays.some(h => day >= h[0] && day <= h[1])) status = 'NM';
            else status = absent.indexOf(day) >= 0 ? 'false' : 'true';
            rows.push({ attendanceStatus: status, attendanceDate: String(day * 1000) });
        }
        return ok('getEmployeeMonthAttendance', 'Success', { message: 'Success', data: rows });
    };
};
